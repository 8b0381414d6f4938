/*
 * A TextView whose constructors all apply MainActivity's shared m_oFaceNa typeface, so layouts
 * using it get that font without per-view setup.
 */
package com.prinolin.leesintervaltimer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

  public MyTextView(Context context) {
    super(context);
    setTypeface(MainActivity.m_oFaceNa);
  }
  
  public MyTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setTypeface(MainActivity.m_oFaceNa);
  }
  
  public MyTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setTypeface(MainActivity.m_oFaceNa);
  }

}
