/*
 * An EditText that shows a clear icon at its right end while it has focus and holds text; tapping
 * the icon empties the text and the error. init prepares the icon hidden, then registers this view
 * with super as its own touch, focus and text listener. The public setters only store the caller's
 * listeners, and onTouch and onFocusChange forward to them after handling the icon.
 */
package com.selsalio.firstscreenapp.custom_view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.selsalio.firstscreenapp.R

/**
 * 입력 내용을 지우는 X 버튼이 있는 EditText
 */
class AutocompleteEditText : AppCompatEditText , TextWatcher, View.OnTouchListener,
    View.OnFocusChangeListener
{
    private var onTouchListener: OnTouchListener? = null
    // Set to 1 only after a caller has given a focus listener; onFocusChange forwards only then.
    private var focusListenerCount = 0
    private var onfocuschangelistener : OnFocusChangeListener? = null
    private var clearDrawable : Drawable? = null
    // Keeps the caller's listener instead of replacing this view's own registration, which init
    // made through super.
    override fun setOnFocusChangeListener(onfocuschangelistener: OnFocusChangeListener) {
        this.onfocuschangelistener = onfocuschangelistener
        focusListenerCount = 1
    }

    override fun setOnTouchListener(onTouchListener: OnTouchListener) {
        this.onTouchListener = onTouchListener
    }

    constructor(context: Context?) : super(context!!) { init() }
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) { init() }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) { init() }

    /**
     * 초기화 설정
     */
    private fun init() {
        try {
            clearDrawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_cross, null)!!
            clearDrawable = DrawableCompat.wrap(clearDrawable!!)
            DrawableCompat.setTintList(clearDrawable!!, hintTextColors)
            // Bounds must be set here because setCompoundDrawables uses the drawable's bounds as
            // they stand.
            clearDrawable!!.setBounds(0, 0, clearDrawable!!.intrinsicWidth, clearDrawable!!.intrinsicHeight)
            clearDrawable!!.colorFilter = PorterDuffColorFilter(context.getColor(R.color.mainColor), PorterDuff.Mode.SRC_IN)
            setClearIconVisible(false)
            // Calling super bypasses the overrides above, which would only store the listener.
            super.setOnTouchListener(this)
            super.setOnFocusChangeListener(this)
            addTextChangedListener(this)
        } catch (e: Exception) {
            Toast.makeText(context, "문제가 발생했습니다. 에러코드 AER52", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 초점 변경 처리
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        try {
            // The icon shows only with focus and non-empty text; losing focus always hides it.
            if (hasFocus && text != null) {
                setClearIconVisible(text!!.isNotEmpty())
            } else {
                setClearIconVisible(false)
            }
            if (focusListenerCount == 1) onfocuschangelistener!!.onFocusChange(view, hasFocus)
        } catch (e: Exception) {
            Toast.makeText(context, "문제가 발생했습니다. 에러코드 AER53", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 터치 이벤트 처리
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        return try {
            val x = motionEvent.x.toInt()
            // Hit test on the icon's strip at the right, e.g. width 500, paddingRight 20, icon 48
            // gives x > 432.
            if (clearDrawable!!.isVisible && x > width - paddingRight - clearDrawable!!.intrinsicWidth) {
                // Text clears only on ACTION_UP, but every event in the strip returns true and is
                // not forwarded.
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    error = null
                    text = null
                }
                return true
            }
            onTouchListener!!.onTouch(view, motionEvent)
        } catch (e: Exception) {
            false
        }

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    /**
     * 텍스트 변화 x표 활성화
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        try {
            // While unfocused, text changes leave the icon hidden.
            if (isFocused) {
                setClearIconVisible(s.isNotEmpty())

            }
        } catch (e: Exception) {
            Toast.makeText(context, "문제가 발생했습니다. 에러코드 AER54", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * X 버튼 활성화
     */
    private fun setClearIconVisible(visible: Boolean) {
        try {
            // The visible flag is set on the drawable so onTouch can test isVisible before acting
            // on a touch.
            clearDrawable!!.setVisible(visible, false)
            setCompoundDrawables(null, null, if (visible) clearDrawable else null, null)
        } catch (e: Exception) {
            Toast.makeText(context, "문제가 발생했습니다. 에러코드 AER55", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * 텍스트 변화 후 이벤트
     */
    override fun afterTextChanged(s: Editable) {

    }
}
