/*
 * Builds a custom Android dialog entirely in code and lets callers fill it before showing it. The
 * constructor calls initLayout, which creates the view tree and stores the views in fields. The
 * tree is a header with a centered icon over a half-transparent, half-white band, then a white
 * body holding an image, a message, a list and a row of buttons. The Dialog then uses that tree as
 * its content. Setter methods change the stored views, addOnButton appends buttons to the row, and
 * showDialog displays the dialog and routes key events through onKey to an optional listener.
 */
package com.talvolin.commonlibs.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolin.commonlibs.R;
import com.talvolin.commonlibs.controls.CommonInterface.CommonDialog_onClick;

import java.util.HashMap;
import java.util.Map;

public class CommonDialog implements DialogInterface.OnKeyListener
{
	private Context m_context = null;
	private Dialog m_dlg = null;
	private TextView m_tvMsg = null;
	private ListView m_lvItem = null;
	private LinearLayout m_root = null;
	private ImageView m_ivIcon = null;
	private ImageView m_ivImage = null;
	
	/**
	 * Horizontal row that receives every button made by addOnButton; it is created in
	 * addLinearLayout.
	 */
	LinearLayout m_lbutLayout = null;
	
    // 버튼 리스너를 모아놓은 Map
    private Map<String, CommonDialog_onClick> m_listenerMap = new HashMap<String, CommonDialog_onClick>();
	
	public CommonDialog(Context context) 
	{
	    try
	    {
	        m_context = context;
	        
	        // The view tree must exist before setContentView below, because m_root is only
	        // assigned inside initLayout.
	        initLayout();
	        
	        m_dlg = new Dialog(m_context);
	        m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        m_dlg.setContentView(m_root);
	        // A transparent window background leaves only the views' own white and transparent
	        // backgrounds visible, so the upper half of the header shows whatever lies behind the
	        // dialog.
	        m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	        // The dialog starts non-cancelable; setCancelable can change this later.
	        m_dlg.setCancelable(false); 
	    }
	    catch(Exception ex)
	    {
	        ex.printStackTrace();
	    }
		
	    // The list and the large image start hidden as GONE, taking no space; the setImage
	    // overloads make the image visible again, while the message view is visible by default.
	    m_lvItem.setVisibility(View.GONE);
	    m_ivImage.setVisibility(View.GONE);
	}

	public void setMessage(int resId)
	{
		m_tvMsg.setText(resId);
		m_tvMsg.setVisibility(View.VISIBLE);
	}
	
	public void setMessage(String msg)
	{
		m_tvMsg.setText(msg);
		m_tvMsg.setVisibility(View.VISIBLE);
	}
	
	public void setMessageColor(int color)
	{
		m_tvMsg.setTextColor(color);
	}
	
	public void setMessageColor(ColorStateList color)
	{
		m_tvMsg.setTextColor(color);
	}
	
	public void setCancelable(boolean bEnable){	m_dlg.setCancelable(bEnable); }
	
	public void setImageScaleType(ScaleType st)
	{
		m_ivImage.setScaleType(st);
	}
	
	/**
	 * Mutates the image view's existing LinearLayout params rather than replacing them, so the
	 * centered gravity and margins set in addLinearLayout survive; the default is 230 by 110
	 * pixels, and MATCH_PARENT or WRAP_CONTENT constants are accepted as well.
	 */
	public void setImageSize(int width, int height)
	{
		ViewGroup.LayoutParams lp = m_ivImage.getLayoutParams();
		lp.width = width;
		lp.height = height;
		m_ivImage.setLayoutParams(lp);
	}
	
	public void setImage(int resId)
	{
		m_ivImage.setImageResource(resId);
		m_ivImage.setVisibility(View.VISIBLE);
	}
	
	public void setImage(Bitmap bmp)
	{
		m_ivImage.setImageBitmap(bmp);
	    m_ivImage.setVisibility(View.VISIBLE);
	}
	
	public void setImage(Drawable d)
	{
		m_ivImage.setImageDrawable(d);
	    m_ivImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Replaces the default header icon that addRelativeLayout sets.
	 */
	public void setIconImage(int resId)
	{
		m_ivIcon.setImageResource(resId);
		m_ivIcon.setVisibility(View.VISIBLE);
	}
	
	public void setIconImage(Bitmap bmp)
	{
		m_ivIcon.setImageBitmap(bmp);
		m_ivIcon.setVisibility(View.VISIBLE);
	}
	
	public void setIconImage(Drawable d)
	{
		m_ivIcon.setImageDrawable(d);
		m_ivIcon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 다이얼로그 출력.
	 */
	public void showDialog() 
	{
		m_dlg.show();
		// Key events then reach this object's onKey, which forwards them to the listener given to
		// setOnKey, if any.
		m_dlg.setOnKeyListener(this);
	}
	
	/**
	 * 다이얼로그 소멸.
	 */
	public void dismiss() { m_dlg.dismiss(); }

	/**
	 * Generic Button 추가.
	 * @param strId    버튼에 표시될 라벨의 문자열 리소스 ID
	 * @param listener Generic Button Listener
	 */
	public void addOnButton(int strId, final CommonDialog_onClick listener)
	{
		// Passing -1 for the drawable gives a button with no background drawable.
		addOnButton(strId, -1, listener);
	}
	
	public void addOnButton(int strId, int resId, final CommonDialog_onClick listener)
	{
		String str = null;
		Drawable d = null;
		
		// -1 is the "none" marker for both IDs: the label or the background drawable then stays
		// null.
		if(strId != -1) str = m_context.getResources().getString(strId);
		if(resId != -1) d = m_context.getResources().getDrawable(resId);
		
		addOnButton(str, d, listener);
	}
	
    public void addOnButton(String str, int resId, final CommonDialog_onClick listener)
    {
        Drawable d = null;
        
        if(resId != -1) d = m_context.getResources().getDrawable(resId);
        
        addOnButton(str, d, listener);
    }
	
	public void addOnButton(String str, Drawable d, final CommonDialog_onClick listener)
	{
		Button but = new Button(m_context, null, android.R.attr.buttonStyleSmall);
		
		// Width 0 with weight 1 makes all buttons share the row equally: with three buttons, each
		// takes a third of the width whatever its label.
		LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams( 0, LayoutParams.WRAP_CONTENT, 1);
		
		but.setPadding(8, 8, 8, 8);
		
		but.setTextColor(android.graphics.Color.WHITE);
						
		but.setTypeface(Typeface.DEFAULT_BOLD);
		but.setLayoutParams(buttonLP);
		but.setText(str);  
		but.setVisibility(View.VISIBLE);
		
		// A null drawable clears the background that the button style would otherwise supply.
		but.setBackgroundDrawable(d);
		
		but.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The listener runs before the dismiss, so it still receives a live dialog, but it
				// cannot keep the dialog open: every click dismisses it.
				if(listener != null) listener.CommonDialog_onClick(v, m_dlg);
				m_dlg.dismiss();
			}
		});
		        
		m_lbutLayout.addView(but);
	}
	
	private CommonInterface.CommonDialog_onKey _onKeyListener = null;
	
	public void setOnKey(CommonInterface.CommonDialog_onKey listener) { _onKeyListener = listener; }
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	{
		// Returning false when no listener is set leaves the key to the dialog's default handling.
		if(_onKeyListener != null) return _onKeyListener.CommonDialog_onKey(dialog, keyCode, event);
		else return false;
	}
	

	private void initLayout()
	{
		// The root wraps its content and is centered.
		LinearLayout.LayoutParams linearLL = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0 );
		linearLL.gravity = Gravity.CENTER;
		
		m_root = new LinearLayout(m_context);
		m_root.setLayoutParams(linearLL);
		m_root.setOrientation(LinearLayout.VERTICAL);
		m_root.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		
		// The header is added before the body, so the icon area appears above the image, message
		// and buttons.
		addRelativeLayout();
		addLinearLayout();
	}
	
	private void addRelativeLayout()
    {
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        RelativeLayout relativeLayout = new RelativeLayout(m_context);
        relativeLayout.setLayoutParams(rl);
        
        
        RelativeLayout.LayoutParams iconRX = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconRX.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        m_ivIcon = new ImageView(m_context);
        m_ivIcon.setLayoutParams(iconRX);
        // This default icon is shown until a setIconImage overload replaces it.
        m_ivIcon.setImageResource(R.drawable.advertising);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, m_ivIcon.getId());
        
        LinearLayout linearLayout = new LinearLayout(m_context);
        linearLayout.setLayoutParams(lp);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        // With a weight sum of 2 and both bands weighted 1, each band takes half the header's
        // height: the upper half is transparent and the lower half white, so the icon appears to
        // sit across the top edge of the white body.
        linearLayout.setWeightSum(2);
        
        LinearLayout.LayoutParams m_mll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1);
        
        LinearLayout m_ll1 = new LinearLayout(m_context);
        m_ll1.setLayoutParams(m_mll);
        m_ll1.setOrientation(LinearLayout.VERTICAL);
        m_ll1.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        
        LinearLayout m_ll2 = new LinearLayout(m_context);
        m_ll2.setLayoutParams(m_mll);
        m_ll2.setOrientation(LinearLayout.VERTICAL);
        
        m_ll2.setBackgroundColor(android.graphics.Color.WHITE);
        
        linearLayout.addView(m_ll1,0);
        linearLayout.addView(m_ll2,1);
        
        // Adding the bands at index 0 and the icon at index 1 makes the RelativeLayout draw the
        // icon on top of the bands.
        relativeLayout.addView(linearLayout,0);
        relativeLayout.addView(m_ivIcon,1);
        m_root.addView(relativeLayout);
    }
	
	private void addLinearLayout()
	{
		LinearLayout.LayoutParams linearLL = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0 );
		
		LinearLayout layout = new LinearLayout(m_context);
		layout.setLayoutParams(linearLL);
	    layout.setOrientation(LinearLayout.VERTICAL);
	    layout.setBackgroundColor(android.graphics.Color.WHITE);
	    
	    // Default image size in pixels, which setImageSize can change.
	    LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(230, 110, 0 );
	    imageLP.gravity = Gravity.CENTER_HORIZONTAL;
	    imageLP.setMargins(10, 10 , 0, 0);
	    
	    m_ivImage = new ImageView(m_context);
	    m_ivImage.setLayoutParams(imageLP);
	    m_ivImage.setScaleType(ScaleType.FIT_CENTER);
	    
	    LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0 );
	    textLP.gravity = Gravity.CENTER_HORIZONTAL;
	    textLP.setMargins(5, 30 , 5, 30);
	    
		// The explicit black color and size 16 set below override the small text appearance;
		// setMessageColor can change the color later.
		m_tvMsg = new TextView(m_context, null, android.R.attr.textAppearanceSmall);
		m_tvMsg.setLayoutParams(textLP);
		m_tvMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		m_tvMsg.setTextColor(android.graphics.Color.BLACK);
		m_tvMsg.setTextSize(16);
		
		LinearLayout.LayoutParams listLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0 );
		listLP.setMargins(12, 12, 0 , 16);
		
		m_lvItem = new ListView(m_context);
		m_lvItem.setLayoutParams(listLP);
		// Transparent, zero-height dividers leave no visible line or gap between list rows.
		m_lvItem.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		m_lvItem.setDividerHeight(0);
		
		LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
		
		m_lbutLayout = new LinearLayout(m_context);
		m_lbutLayout.setLayoutParams(buttonLP);
		m_lbutLayout.setOrientation(LinearLayout.HORIZONTAL);
		m_lbutLayout.setGravity(Gravity.CENTER);
		m_lbutLayout.setBackgroundColor(android.graphics.Color.WHITE);
		m_lbutLayout.setPadding(5, 5, 5, 5);
	    
		// The order of addView fixes the vertical order: image, message, list, then buttons.
		layout.addView(m_ivImage);
		layout.addView(m_tvMsg);
		layout.addView(m_lvItem);
		layout.addView(m_lbutLayout);
		m_root.addView(layout);
	}
}
