#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied to target/aar: unpacks each one and its classes
# into target/classes, compiles the app's res with theirs by Debian's aapt into R (for the app and each
# library package, javac'd into target/classes) and target/app.ap_, the resource APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
t=target; res=(-S src/main/res); pkgs=()
mkdir -p $t/classes $t/gen
for aar in $t/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d $t/classes
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res"); pkgs+=("$(sed -n '0,/.*package="\([^"]*\)".*/s//\1/p' "$d/AndroidManifest.xml")")
  # Debian's aapt (v1) rejects three aapt2-only forms: <id name=.../>, format= on an android: attr, @id/x before @+id/x.
  find "$d/res" -name '*.xml' -exec perl -pi -e 's/<id name=("[^"]+")\s*\/>/<item type="id" name=$1\/>/g;
    s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g;
    s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; s/"\@id\//"\@+id\//g if $ARGV =~ m{/layout}' {} +
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/gen -F $t/app.ap_
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
