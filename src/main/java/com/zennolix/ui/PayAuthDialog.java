/*
 * Shows a payment-authentication dialog with a random four-digit code that the user must type back
 * before a purchase goes ahead. The constructor stores the order data, makes the code and measures
 * the screen. It then picks buildTallLayout or buildWideLayout from the API level and the display
 * rotation. Each builder assembles the whole view tree in code, loads images from the classpath,
 * attaches an OTP watcher to the input box and calls setContentView. The verified flag links the
 * input side to onClick: the buy button starts a purchase task only while it is true. Cancel and
 * the back key both report onPurchaseCancel and reset the dialog type to None.
 */
package com.zennolix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

import com.iap.lib.IapDialogActivity;
import com.zennora.gateway.common.NoticeText;
import com.b.a.purchase.BuyConfirmTask;
import com.b.a.purchase.ReqFinalVerPurchaseTask;
import com.b.a.util.DeviceInfo;
import com.b.a.util.Logger;

/**
 * The dialog is its own click listener for both buttons, so onClick tells them apart by comparing
 * view references.
 */
public class PayAuthDialog extends Dialog implements View.OnClickListener {

	 /**
	  * Order and buyer values are held only to be passed unchanged to whichever purchase task
	  * onClick starts.
	  */
	 private String merchantId = null;
	 private String orderId = null;
	 private String itemName = null;
	 private int amount;
	 private String buyerId = null;
	 private String customerName = null;
	 private String customerPhone = null;
	 
	 /**
	  * Boxed Boolean: true routes the purchase to ReqFinalVerPurchaseTask, false to
	  * BuyConfirmTask.
	  */
	 Boolean isSimplePay;

	 /**
	  * Created by whichever build method runs; onClick compares the clicked view against these by
	  * identity.
	  */
	 Button buyButton, cancelButton;
	 EditText otpInput;
	 /**
	  * Gate for the buy button: false at construction and set back to false once a purchase task
	  * has started.
	  */
	 boolean verified;

	 /**
	  * Static, so every instance shares it; each build method turns its value at build time into
	  * the string that is both displayed and handed to the watcher.
	  */
	 private static int otpCode;

	 /**
	  * Must be an Activity, because the constructor casts it to one to read the display metrics.
	  */
	 Context context;
	 /**
	  * Popup size in raw pixels, set by the build method from the screen size or from fixed
	  * fallbacks.
	  */
	 int width, height;
	 int screenWidth, screenHeight;

	 /**
	  * Absolute classpath prefix; every image name is appended to it and read with
	  * getResourceAsStream, not through Android resources.
	  */
	 private String resourcePath = "/lguIABres/";
	 /**
	  * densityDpi value such as 160, 240 or 320; the build methods compare it against these exact
	  * numbers.
	  */
	 int screenDensity;
	 
	 float textScale = 2.0f;

	 /**
	  * Does all the work at once: besides storing the arguments it makes the code and lays out the
	  * views, so the dialog is ready to show when this returns.
	  */
	 public PayAuthDialog(Context context, Boolean simplePay, String merchantId, String orderId, 
			 String itemName, int amount, String buyerId, String customerName, String customerPhone)
	 {
		 super(context);

		 //Android에서 기본 제공하는 Title 없애기
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		 verified = false;

		 otpCode = 0;

		 // 4자리 인증번호 생성
		 for(int i = 1; i <= 20; i++)
		 {
			 // Math.random() is in [0, 1), so the product is in [0, 9000), and adding 1000 then
			 // truncating gives 1000 to 9999, always four digits; e.g. 0.5 gives 4500 + 1000 =
			 // 5500. Each of the twenty passes overwrites the field, so only the last draw is
			 // kept.
			 otpCode = (int)(Math.random() * ( 9999 - 1000 + 1) + 1000);
		 }

		 this.context = context;
		 this.isSimplePay = simplePay;
		 this.merchantId = merchantId;
		 this.orderId = orderId;
		 this.itemName = itemName;
		 this.amount = amount;
		 this.buyerId = buyerId;
		 this.customerName = customerName;
		 this.customerPhone = customerPhone;
		 
		 // The cast below assumes the context is an Activity; any other Context type throws
		 // ClassCastException here.
		 DisplayMetrics metrics = new DisplayMetrics();
		 
		 ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 
		 // Pixel counts for the current orientation at construction time; both layouts scale their
		 // popup from these.
		 screenWidth = metrics.widthPixels;
		 screenHeight = metrics.heightPixels;
		 screenDensity = metrics.densityDpi;
		 
		 Logger.logInfo("screenDensity = " + screenDensity);

		 // getOrientation gives the display rotation in quarter turns, 0 to 3, from the natural
		 // orientation; 0 and 2 share a layout, and so do 1 and 3.
		 int rotation = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation(); 

		 // On API levels 11 to 13 the mapping is reversed. Rotation 0 or 2 builds the tall layout
		 // there, but the wide one on every other level. E.g. API 12 at rotation 1 gets
		 // buildWideLayout, while API 19 at rotation 1 gets buildTallLayout.
		 if(Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 13) 
		 {
			 switch(rotation)
			 {  
			 	case 0:case 2:
	             
	            	buildTallLayout();
			 	 break;
			 	
			 	case 1:case 3:
	             
	            	buildWideLayout();
			 	 break;
			 }
 
		 } 
		 else 
		 {
			 switch(rotation)
			 {
				 case 0:case 2:
		             
		            	buildWideLayout();
				 	 break;
				 	
				 case 1:case 3:
		             	
		            buildTallLayout();                                           
				 	 break;
				 	              
			 }
		 }
	 }

	 /**
	  * Builds the tall variant: title, intro text, a code row with the input box beside a password
	  * hint, the two buttons and a footer row. Heights are split by layout weights inside the
	  * computed width and height.
	  */
	 private void buildTallLayout()
	 {
    
		 // Example: a 1080 by 1920 screen gives width 675 and height 1516, since 1516.8 is
		 // truncated.
		 width = (int)( screenWidth * 0.625 );
		 height = (int)( screenHeight * 0.79 );
		  
		 int btnHeight = 0;
		 int margin = 0;
		 int titleFont = 0;
		 int bottomMsgFont = 0;
	  
		 // Densities of 320 and above share one set of sizes and 240 has its own. Any other
		 // density leaves btnHeight, margin and both fonts at 0 unless the block below overrides
		 // them.
		 if(screenDensity >= 320)
		 {
			 btnHeight = 91;
			 margin = 20;
			 bottomMsgFont = 14;   //Font Size 
			    
			 // Even at high density the intro font drops to 11 in test mode or when DeviceInfo is
			 // not enabled.
			 if(DeviceInfo.testMode || !DeviceInfo.isEnabled())
			 {
				 bottomMsgFont = 11;
			 }
			 titleFont = 22;  
		 }
		 else if(screenDensity ==240)
		 {
			   
			 btnHeight = 68;
			 margin = 7;
			 bottomMsgFont = 11;
			 titleFont = 20;
		 }
		 
		 // Runs after the density branch and overrides it at 160 dpi or whenever
		 // DeviceInfo.isEnabled() is false, high-density screens included. width and height are
		 // assigned twice; the second pair wins, leaving a fixed 460 by 285 popup. margin keeps
		 // whatever the density branch set.
		 if(screenDensity == 160 || !DeviceInfo.isEnabled())
		 {
			 btnHeight = 52;
			 width = 296;
		     height = 384;
		     
		     bottomMsgFont = 11;
		     titleFont = 21;
		     
		     width = 460;
		     height = 285;
		 }
	     
		 Logger.logInfo("width = " + width);
		 Logger.logInfo("Height = " + height);

		 // mainLayout becomes the content view; popupLayout is a FrameLayout, so the background
		 // layer and the contents layer stack at the same size.
		 LinearLayout mainLayout = new LinearLayout(context);
		 FrameLayout popupLayout = new FrameLayout(context);
		 popupLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		 mainLayout.addView(popupLayout);
		        	
		 // Read by absolute path from the classpath, so the file has to be packaged under
		 // resourcePath for the background to load.
		 InputStream checkStream = getClass().getResourceAsStream(resourcePath + "popup_bg.9.png");
		 Drawable bgdrawable = Drawable.createFromStream(checkStream, null);
		        	
		 LinearLayout popupBG = new LinearLayout(context);
		 popupBG.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		 popupBG.setBackgroundDrawable(bgdrawable);
		 popupLayout.addView(popupBG);
		        
		 // Vertical column whose weighted children share the popup height drawn over the
		 // background layer.
		 LinearLayout contents = new LinearLayout(context);
		 contents.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(width, height)));
		 contents.setGravity(Gravity.CENTER_VERTICAL);
		 contents.setOrientation(LinearLayout.VERTICAL);
		 popupLayout.addView(contents);
		        
		 LinearLayout topLayout = new LinearLayout(context);
		 // Height 0 with weight 4 lets the leftover height decide; with bottomLayout at 4, space2
		 // at 3 and the footer fixed, that height splits 4:4:3. Removing 21 px from the width
		 // covers the 11 px left margin and leaves 10 px spare on the right.
		 LinearLayout.LayoutParams topLayoutparam = new LinearLayout.LayoutParams(width - 21, 0, 4);
		 topLayoutparam.setMargins(11, 10, 0, 0);
		 // Only at exactly 320 dpi with DeviceInfo disabled do the margins shrink to 6 and 5 and
		 // the width loss to 11.
		 if(screenDensity == 320 && !DeviceInfo.isEnabled())
		 {
			 topLayoutparam = new LinearLayout.LayoutParams(width - 11, 0, 4);
			 topLayoutparam.setMargins(6, 5, 0, 0);
		 }
		 topLayout.setLayoutParams(topLayoutparam);
		 topLayout.setOrientation(LinearLayout.VERTICAL);
		 contents.addView(topLayout);
		        	
		 // Inside topLayout the title (10), spacer (3) and intro text (8) share height 10:3:8;
		 // e.g. 420 px of topLayout gives 200, 60 and 160.
		 LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(width - 21, 0, 10);
		 if(screenDensity == 320 && !DeviceInfo.isEnabled())
		 {
			 titleParam = new LinearLayout.LayoutParams(width - 11, 0, 10);
		 }
		        	    
		 InputStream imageStream = getClass().getResourceAsStream(resourcePath + "popup_title.png");
		 Drawable image = Drawable.createFromStream(imageStream, null);
		        	
		 LinearLayout titleLayout = new LinearLayout(context);
		 titleLayout.setGravity(Gravity.CENTER);
		 titleLayout.setLayoutParams(titleParam);
		 titleLayout.setBackgroundDrawable(image);
		 topLayout.addView(titleLayout);
		        	
		 TextView title = new TextView(context);
		 title.setText("결제 인증");
		 title.setTextColor(Color.parseColor("#ffffff"));
		 // setTextSize(float) is in scaled pixels, while the widths and margins around it are raw
		 // pixels.
		 title.setTextSize(titleFont);
		 titleLayout.addView(title);
		        	
		 // This params object is reused for subMain further down, so the two spacer views share
		 // one instance.
		 LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(width - 21, 0, 3);
		        	
		 LinearLayout main = new LinearLayout(context);
		 main.setLayoutParams(mainParam);
		 topLayout.addView(main);
		
		 // 47 px narrower than the popup and shifted 18 px right, so the text sits inside the
		 // background's edges.
		 LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(width - 47, 0, 8);
		 textParam.setMargins(18,0,0,0);
		        	
		 TextView txt = new TextView(context);
		 txt.setLayoutParams(textParam);
		 txt.setText("Example앱마켓은 유료화 결제 보안을 위해 인증 절차를 거치고 있습니다. 아래의 인증번호를 입력해 주세요.");
		 txt.setTextColor(Color.parseColor("#91633f"));
		 txt.setTextSize(bottomMsgFont);
		 topLayout.addView(txt);
		
		 LinearLayout bottomLayout = new LinearLayout(context);
		 // Same 21 px width loss and 11 px left margin as topLayout, keeping both blocks aligned.
		 LinearLayout.LayoutParams bottomParam = new LinearLayout.LayoutParams(width - 21, 0, 4);
		 bottomParam.setMargins(11,0,0,0);
		 bottomLayout.setLayoutParams(bottomParam);
		 bottomLayout.setOrientation(LinearLayout.VERTICAL);
		        	
		 contents.addView(bottomLayout);
		        	
		 LinearLayout subMain = new LinearLayout(context);
		 subMain.setLayoutParams(mainParam);
		       
		 bottomLayout.addView(subMain);
		        
		 // In bottomLayout the reused spacer takes 3 parts and this row 23, so the row gets 23/26
		 // of the height.
		 LinearLayout.LayoutParams subParam = new LinearLayout.LayoutParams(width - 21, 0, 23);
		        
		 LinearLayout subLayout = new LinearLayout(context);
		 subLayout.setLayoutParams(subParam);
		 subLayout.setOrientation(LinearLayout.HORIZONTAL);
		 bottomLayout.addView(subLayout);
		        
		 // 인증번호칸과 비밀번호 설정 안내 문구 칸의 설정 (LinearLayout)
		 LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 6);
		 // The left column (weight 6) and the hint box (weight 5) split the row width 6:5 after
		 // margins: 32 and 12 here, plus 32 on the hint box's right.
		 layoutParam.setMargins(32,0,12,0);
		 LinearLayout leftLayout = new LinearLayout(context);
		 leftLayout.setLayoutParams(layoutParam);
		 leftLayout.setOrientation(LinearLayout.VERTICAL);
		 subLayout.addView(leftLayout);
		        
		 // 인증번호칸 설정
		 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 26);
		        	    
		 // Within leftLayout the code row, the gap and the input box take heights in the ratio
		 // 26:3:28.
		 InputStream checkStream2 = getClass().getResourceAsStream(resourcePath + "table_bg.9.png");
		 Drawable bgdrawable2 = Drawable.createFromStream(checkStream2, null);
		
		 LinearLayout item = new LinearLayout(context);
		 item.setGravity(Gravity.CENTER);
		 item.setLayoutParams(layoutParams);
		 item.setBackgroundDrawable(bgdrawable2);
		 leftLayout.addView(item);
		        	
		 // Label and code each have weight 1 around a 1 px divider, so they split the row width
		 // equally.
		 LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		        
		 TextView text = new TextView(context);
		 text.setText("인증번호");
		 text.setGravity(Gravity.CENTER);
		 text.setLayoutParams(leftParam);
		 text.setTextColor(Color.parseColor("#2c3b65"));
		 item.addView(text);
		 
		 // 인증번호칸과 인증번호칸을 구분하는 라인 생성
		 LinearLayout line = new LinearLayout(context);
		 line.setLayoutParams(new LinearLayout.LayoutParams(1,LayoutParams.MATCH_PARENT));
		 line.setBackgroundColor(Color.parseColor("#d4d7dd"));
		 item.addView(line);
		        
		 // One string is both shown and given to the watcher, so the digits the user reads are
		 // exactly the ones the watcher receives.
		 String otpNum = String.valueOf(otpCode);
		        	 
		 TextView value = new TextView(context);
		 value.setText(otpNum);
		 value.setGravity(Gravity.CENTER);
		 value.setLayoutParams(leftParam);
		 value.setTextColor(Color.parseColor("#2c3b65"));
		 item.addView(value);
		        	        
		 LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3);
		 
		 LinearLayout space1 = new LinearLayout(context);
		 space1.setLayoutParams(editParam);
		 leftLayout.addView(space1);
		
		 LinearLayout.LayoutParams editParam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 28);
		        
		 InputStream checkStream3 = getClass().getResourceAsStream(resourcePath + "inputbox.9.png");
		 Drawable bgdrawable3 = Drawable.createFromStream(checkStream3, null);

		 // LengthFilter(4) stops input at four characters, matching the four-digit code;
		 // TYPE_CLASS_NUMBER requests a numeric keyboard.
		 InputFilter[] filterArray = new InputFilter[1]; 
		 filterArray[0] = new InputFilter.LengthFilter(4);     
		        	 	
		 otpInput = new EditText(context);
		 otpInput.setLayoutParams(editParam2);
		 otpInput.setGravity(Gravity.CENTER);
		 otpInput.setBackgroundDrawable(bgdrawable3);
		 otpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		 otpInput.setSingleLine();
		 otpInput.setFilters(filterArray);
		 // Masks each typed digit as a dot, so the entry is hidden while the code is visible above
		 // it.
		 PasswordTransformationMethod temp = new PasswordTransformationMethod();
		 otpInput.setTransformationMethod(temp);
		 leftLayout.addView(otpInput);
		 
		 // The watcher gets this dialog and the code string; it is the only text listener attached
		 // to the field.
		 otpInput.addTextChangedListener(new TallOtpWatcher(this,otpNum));

		 InputStream checkStream4 = getClass().getResourceAsStream(resourcePath + "info_bg.9.png");
		 Drawable bgdrawable4 = Drawable.createFromStream(checkStream4, null);
		        	
		 // Weight 5 against leftLayout's 6 in the horizontal row, with a 32 px right margin
		 // mirroring the left column's 32 px left margin.
		 LinearLayout.LayoutParams subParam2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 5);
		 subParam2.rightMargin = 32;
		 LinearLayout bottomTxt = new LinearLayout(context);
		 bottomTxt.setLayoutParams(subParam2);
		 bottomTxt.setGravity(Gravity.CENTER);
		 bottomTxt.setBackgroundDrawable(bgdrawable4);
		 subLayout.addView(bottomTxt);

		 // 비밀번호 설정 안내 문구 칸 설정
		 TextView pw = new TextView(context);
		 pw.setPadding(7, 0, 0, 0);
		 pw.setGravity(Gravity.CENTER_VERTICAL);
		 pw.setText("Example 앱마켓 결제 비밀 번호를 설정하면 더욱 안전하게 결제하실 수 있습니다.");
		 pw.setTextColor(Color.parseColor("#91633f"));
		 pw.setTextSize(bottomMsgFont);
		 bottomTxt.addView(pw);
		       	
		 // Weight 3 in contents, holding the button row beneath the input area.
		 LinearLayout.LayoutParams spaceParam2 = new LinearLayout.LayoutParams(width - 21, 0, 3);
		        	
		 LinearLayout space2 = new LinearLayout(context);
		 space2.setLayoutParams(spaceParam2);
		 space2.setOrientation(LinearLayout.VERTICAL);
		 // These margins change spaceParam2 after it is attached to space2. They still apply
		 // because the view keeps that params object and layout happens later. With DeviceInfo
		 // disabled a 20 px right margin is added.
		 spaceParam2.setMargins(11, 0, 0, 0);
		 if(!DeviceInfo.isEnabled())
		 {
			 spaceParam2.setMargins(11, 0, 20, 0);
		 }
		        	
		 contents.addView(space2);
		        	
		 // space2 splits its height 1:5 between a top gap and the button row.
		 LinearLayout.LayoutParams linearParam1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		 LinearLayout.LayoutParams linearParam2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 5);
		  
		 LinearLayout space4 = new LinearLayout(context);
		 space4.setLayoutParams(linearParam1);
		 space2.addView(space4);
		        	
		 LinearLayout button = new LinearLayout(context);
		 button.setLayoutParams(linearParam2);
		 button.setGravity(Gravity.CENTER);
		 space2.addView(button);
	     	
		 // Two StateListDrawables with identical state lists, one per button, so each button draws
		 // its own state; both share the three image Drawables.
		 StateListDrawable bgdrawable5 = new StateListDrawable();
		 StateListDrawable bgdrawable6 = new StateListDrawable();
		 InputStream checkStream5 = getClass().getResourceAsStream(resourcePath + "menu_btn.9.png");
		 Drawable checked = Drawable.createFromStream(checkStream5, null);
		        
		 InputStream checkStream6 = getClass().getResourceAsStream(resourcePath + "menu_btn_pressed.9.png");
		 Drawable pressed = Drawable.createFromStream(checkStream6, null);
		        
		 InputStream checkStream7 = getClass().getResourceAsStream(resourcePath + "menu_btn_active.9.png");
		 Drawable focused = Drawable.createFromStream(checkStream7, null);
		        	            
		 // A StateListDrawable uses the first entry whose states all match, so order matters.
		 // Without window focus the normal image shows; otherwise pressed wins, then focused, then
		 // checked or unchecked, and the empty set last catches anything left.
		 bgdrawable5.addState(new int [] { -android.R.attr.state_window_focused, android.R.attr.state_checked },checked);
		 bgdrawable5.addState(new int [] { -android.R.attr.state_window_focused, -android.R.attr.state_checked },checked);
		 bgdrawable5.addState(new int [] { android.R.attr.state_pressed, android.R.attr.state_checked},pressed);
		 bgdrawable5.addState(new int [] { android.R.attr.state_pressed, -android.R.attr.state_checked},pressed);
		 bgdrawable5.addState(new int [] { android.R.attr.state_focused, android.R.attr.state_checked},focused);
		 bgdrawable5.addState(new int [] { android.R.attr.state_focused, -android.R.attr.state_checked},focused);
		 bgdrawable5.addState(new int [] { android.R.attr.state_checked },pressed);
		 bgdrawable5.addState(new int [] { -android.R.attr.state_checked },checked);
		 bgdrawable5.addState(new int [] { },pressed); 

		 // 구매, 취소 버튼 구성
		        
		 LinearLayout.LayoutParams button1 = new LinearLayout.LayoutParams((width-60)/2, btnHeight);
		 // Each button is (width - 60) / 2 wide, and with horizontal margins of 15+10 and 0+15 the
		 // pair spans about width - 20; e.g. width 675 gives 307 px buttons.
		 LinearLayout.LayoutParams button2 = new LinearLayout.LayoutParams((width-60)/2, btnHeight);
		        
		 // The top margin comes from the density branch: 20 at 320 dpi and up, 7 at 240, otherwise
		 // 0.
		 button1.setMargins(15, margin, 10, 8);
		 button2.setMargins(0, margin, 15, 8);
		 
		 // At exactly 320 dpi or with DeviceInfo disabled, the top margin is fixed at 10 instead
		 // of margin.
		 if(screenDensity == 320 || !DeviceInfo.isEnabled())
		 {
			 button1.setMargins(15, 10, 10, 8);
			 button2.setMargins(0, 10, 15, 8);
		 }

		 buyButton = new Button(context);
		 buyButton.setLayoutParams(button1);  
		 buyButton.setBackgroundDrawable(bgdrawable5);
		 buyButton.setGravity(Gravity.CENTER);
		 buyButton.setText("구매");
		 buyButton.setTextSize(18.7f);
		        	        
		 // First match wins: white text while pressed, otherwise the dark blue used for the code
		 // row.
		 final ColorStateList colors = new ColorStateList(
		    	new int[][] {
		    	    new int[] { android.R.attr.state_pressed },
		    	    new int[] { }
		    	},
		    	new int[] {
		    	    Color.parseColor("#ffffff"),
		    	    Color.parseColor("#2c3b65")
		    	}
		 );

		 buyButton.setTextColor(colors);
		 button.addView(buyButton);
		       	
		 // Same order as the buy button's list, so both buttons react to states alike.
		 bgdrawable6.addState(new int [] { -android.R.attr.state_window_focused, android.R.attr.state_checked },checked);
		 bgdrawable6.addState(new int [] { -android.R.attr.state_window_focused, -android.R.attr.state_checked },checked);
		 bgdrawable6.addState(new int [] { android.R.attr.state_pressed, android.R.attr.state_checked},pressed);
		 bgdrawable6.addState(new int [] { android.R.attr.state_pressed, -android.R.attr.state_checked},pressed);
		 bgdrawable6.addState(new int [] { android.R.attr.state_focused, android.R.attr.state_checked},focused);
		 bgdrawable6.addState(new int [] { android.R.attr.state_focused, -android.R.attr.state_checked},focused);
		 bgdrawable6.addState(new int [] { android.R.attr.state_checked },pressed);
		 bgdrawable6.addState(new int [] { -android.R.attr.state_checked },checked);
		 bgdrawable6.addState(new int [] { },pressed);
		 	    
		 cancelButton = new Button(context);
		 cancelButton.setLayoutParams(button2);
		 cancelButton.setBackgroundDrawable(bgdrawable6);
		 cancelButton.setGravity(Gravity.CENTER);
		 cancelButton.setText("취소");
		 cancelButton.setTextSize(18.7f);
		        	    
		 final ColorStateList colors1 = new ColorStateList(
		 	new int[][] {
		   	    new int[] { android.R.attr.state_pressed },
		    	    new int[] { }
		 	},
		 	new int[] {
		   	    Color.parseColor("#ffffff"),
		   	    Color.parseColor("#2c3b65")
		 	}
		 );
		        	        	    
		 cancelButton.setTextColor(colors1);
		 button.addView(cancelButton);
		        	    
		 LinearLayout telecom = new LinearLayout(context);
		 // Fixed 35 px height, not weighted, so the footer keeps its height while the weighted
		 // blocks share the rest.
		 LinearLayout.LayoutParams telecomParam = new LinearLayout.LayoutParams(width - 20, 35);
		 telecomParam.setMargins(10, 0, 10, 0);
		 // Only at exactly 320 dpi with DeviceInfo disabled does the footer shrink to 23 px and
		 // drop its right margin.
		 if(screenDensity == 320 && !DeviceInfo.isEnabled())
		 {
			 telecomParam = new LinearLayout.LayoutParams(width - 20, 23);
			 telecomParam.setMargins(10, 0, 0, 0);
		 }
		 telecom.setLayoutParams(telecomParam);
		 telecom.setGravity(Gravity.CENTER);
		 telecom.setOrientation(LinearLayout.HORIZONTAL);
		 contents.addView(telecom);
		        
		 InputStream checkStream8 = getClass().getResourceAsStream(resourcePath + "lguplus_logo.png");
		 Drawable bgdrawable8 = Drawable.createFromStream(checkStream8, null);
		        
		 // The footer holds three equal-weight cells: an empty spacer, the logo cell and the
		 // notice text, right-aligned.
		 LinearLayout telecom1 = new LinearLayout(context);
		 LinearLayout.LayoutParams telecom1Param = new LinearLayout.LayoutParams(0, 35, 1);
		 telecom1.setLayoutParams(telecom1Param);
		 telecom.addView(telecom1);
		        	    
		 LinearLayout telecom2 = new LinearLayout(context);
		 telecom2.setLayoutParams(telecom1Param);
		 telecom.addView(telecom2);
		
		 ImageView image1 = new ImageView(context);
		 image1.setImageDrawable(bgdrawable8);
		 image1.setLayoutParams(new LinearLayout.LayoutParams(0, 35, 1));
		 telecom2.addView(image1);
		
		 TextView telecomText = new TextView(context);
		 telecomText.setLayoutParams(telecom1Param);
		 telecomText.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		 
		 // With LTE support the notice uses a fixed 7 sp; otherwise it follows the density-based
		 // intro font.
		 if(DeviceInfo.lteSupported)
		 {
			 telecomText.setTextSize(7.0f);
		 } 
		 else
		 {
			 telecomText.setTextSize(bottomMsgFont);
		 }
		 
		 // Replaces the params set just above with a new object of the same values; only this last
		 // one applies to the text.
		 telecomText.setLayoutParams(new LinearLayout.LayoutParams(0, 35, 1));
		 telecomText.setText(NoticeText.text);
		 telecom.addView(telecomText);

		 // Display 결정
		 this.setContentView(mainLayout);
		        	        
		 // Button Listener 구성
		 buyButton.setOnClickListener(this);
		 // Listeners are set after setContentView; onClick relies on these two button fields from
		 // this build.
		 cancelButton.setOnClickListener(this);

		 // Records the dialog type as PayAuth; the cancel and back paths set it back to None.
		 IapDialogActivity.setDialogType("PayAuth");
	            
	 }

		 /**
		  * Builds the wide variant. The title, intro and code row stack in the top block, and the
		  * input box, hint and both buttons form one column below, instead of the tall layout's
		  * side-by-side row.
		  */
		 private void buildWideLayout()
		 {
			 
			 // Example: a 1920 by 1080 screen gives width 1593 and height 675, after truncating
			 // 1593.6 and 675.0.
			 width = (int)(screenWidth * 0.83);
			 height = (int) (screenHeight * 0.625);
		   
			 int btnHeight = 0;
			 int margin = 0;
			 int titleFont = 0;
			 int bottomMsgFont = 0;
		   
			 // Same density table as the tall layout; densities other than 240, 160 and 320 or
			 // above leave the sizes at 0 unless the override applies.
			 if(screenDensity >= 320)
			 {
				btnHeight = 91;
				margin = 20;
				bottomMsgFont = 14;   //Font Size 
				  
				if(DeviceInfo.testMode || !DeviceInfo.isEnabled())
				 {
					 bottomMsgFont = 11;
				 }
				titleFont = 22;     
		     	 
			 }
			 else if(screenDensity ==240)
			 {
		     	   
		    	btnHeight = 68;
				margin = 7;
				bottomMsgFont = 11;
				titleFont = 20;
			 }
		 
			 // At 160 dpi or with DeviceInfo disabled the popup is fixed at 296 by 384 px and the
			 // intro font drops to 10, one below the tall layout's 11; both assignments of the
			 // size are the same.
			 if(screenDensity == 160 || !DeviceInfo.isEnabled())
			 {
				 btnHeight = 52;
				 width = 296;
			     height = 384;
				 	
				 bottomMsgFont = 10;
				 titleFont = 21;
				 	
				 width = 296;
				 height = 384;
				 	
			 }
	              		    
			 LinearLayout mainLayout = new LinearLayout(context);
			 FrameLayout popupLayout = new FrameLayout(context);
		        	
			 // The frame wraps its height here instead of using height; its children carry the
			 // explicit height, so it ends up that tall.
			 popupLayout.setLayoutParams(new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
			 	
			 mainLayout.addView(popupLayout);
		        	    
			 InputStream checkStream = getClass().getResourceAsStream(resourcePath + "popup_bg.9.png");
			 Drawable bgdrawable = Drawable.createFromStream(checkStream, null);
		        	        
			 LinearLayout popupBG = new LinearLayout(context);
			 popupBG.setLayoutParams(new LinearLayout.LayoutParams(width,height));
			 popupBG.setBackgroundDrawable(bgdrawable);
			 popupLayout.addView(popupBG);
		        	     
			 LinearLayout contents = new LinearLayout(context);
		        	    
			 // contents splits its height 5:6 between topLayout and midLayout, after the
			 // fixed-height footer.
			 contents.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(width,height)));
			 contents.setOrientation(LinearLayout.VERTICAL);
			 popupLayout.addView(contents);
		        	    
			 LinearLayout topLayout = new LinearLayout(context);
			 topLayout.setLayoutParams(new LinearLayout.LayoutParams(width,0,5));
			 topLayout.setOrientation(LinearLayout.VERTICAL);
			 contents.addView(topLayout);
		        	        
			 // Title row, intro text and code row each have weight 1, so they share topLayout's
			 // height in thirds.
			 LinearLayout.LayoutParams gravityParam = new LinearLayout.LayoutParams(width - 21, 0, 1);
			 gravityParam.setMargins(11, 10, 0, 0);
			 // Only at exactly 320 dpi with DeviceInfo disabled do the margins shrink to 6 and 5.
			 if(screenDensity == 320 && !DeviceInfo.isEnabled())
			 {
				gravityParam = new LinearLayout.LayoutParams(width - 11, 0, 1);
				gravityParam.setMargins(6, 5, 0, 0);
			 }
		        	        
			 InputStream imageStream = getClass().getResourceAsStream(resourcePath + "popup_title.png");
			 Drawable image = Drawable.createFromStream(imageStream, null);
		        	        
			 LinearLayout titleLayout = new LinearLayout(context);
			 titleLayout.setLayoutParams(gravityParam);
			 titleLayout.setGravity(Gravity.CENTER);
			 titleLayout.setBackgroundDrawable(image);
			 topLayout.addView(titleLayout);
		        	       
			 TextView title = new TextView(context);
			 title.setText("결제 인증");
			 title.setTextColor(Color.parseColor("#ffffff"));
			 title.setTextSize(titleFont);
			 titleLayout.addView(title);
		        	     
			 // Param1 is shared by the intro block and the code row: width - 60 with a 30 px left
			 // margin centres both in the popup.
			 LinearLayout.LayoutParams Param1 = new LinearLayout.LayoutParams(width-60, 0, 1);
			 Param1.setMargins(30,14,0,0);
		        	         
			 LinearLayout text1Layout = new LinearLayout(context);
			 text1Layout.setLayoutParams(Param1);
			 text1Layout.setGravity(Gravity.CENTER);
			 topLayout.addView(text1Layout);
		        	        
			 TextView txt = new TextView(context);
			 txt.setText("Example앱마켓은 유료화 결제 보안을 위해 인증 절차를 거치고 있습니다. 아래의 인증번호를 입력해 주세요.");
			 txt.setTextColor(Color.parseColor("#91633f"));
			 txt.setTextSize(bottomMsgFont);
			 text1Layout.addView(txt);
		      
			 InputStream checkStream2 = getClass().getResourceAsStream(resourcePath + "table_bg.9.png");
			 Drawable bgdrawable2 = Drawable.createFromStream(checkStream2, null);
		        	     
			 LinearLayout Horizontal = new LinearLayout(context);
			 Horizontal.setOrientation(LinearLayout.HORIZONTAL);
			 Horizontal.setGravity(Gravity.CENTER);
			 Horizontal.setLayoutParams(Param1);
			 Horizontal.setBackgroundDrawable(bgdrawable2);
			 topLayout.addView(Horizontal);
		      
			 TextView text = new TextView(context);
			 text.setText("인증번호");
			 text.setGravity(Gravity.CENTER);
			 // Label and code are each (width - 61) / 2 wide around the 1 px line; for an odd
			 // width this totals exactly width - 60, e.g. width 1593 gives 766 + 1 + 766 = 1533.
			 text.setWidth((width-61)/2);
			 text.setTextColor(Color.parseColor("#2c3b65"));
			 Horizontal.addView(text);
		        	       
			 LinearLayout line = new LinearLayout(context);
			 line.setLayoutParams(new LinearLayout.LayoutParams(1,LayoutParams.MATCH_PARENT));
			 line.setBackgroundColor(Color.parseColor("#d4d7dd"));
			 Horizontal.addView(line);
		        	        
			 // The same code string is displayed and passed to WideOtpWatcher below.
			 String otpNum = String.valueOf(otpCode);
		        	 
			 TextView value = new TextView(context);
			 value.setText(otpNum);
			 value.setGravity(Gravity.CENTER);
			 value.setWidth((width-61)/2);
			 value.setTextColor(Color.parseColor("#2c3b65"));
			 Horizontal.addView(value);
		        	     
			 LinearLayout.LayoutParams Param2 = new LinearLayout.LayoutParams(width,0,6);
		        	     
			 LinearLayout midLayout = new LinearLayout(context);
			 midLayout.setLayoutParams(Param2);
			 midLayout.setGravity(Gravity.CENTER);
			 midLayout.setOrientation(LinearLayout.VERTICAL);
			 contents.addView(midLayout);
			
			 // Within midLayout the input box, hint and button strip share height 16:15:20; centre
			 // gravity places their narrower widths in the middle.
			 LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(width - 75, 0, 16);
			 editParam.setMargins(0, 5, 0, 0);
		        	        
			 InputStream checkStream3 = getClass().getResourceAsStream(resourcePath + "inputbox.9.png");
			 Drawable bgdrawable3 = Drawable.createFromStream(checkStream3, null);
		     
			 InputFilter[] filterArray = new InputFilter[1]; 
			 // Four-character limit and numeric input type, as in the tall layout.
			 filterArray[0] = new InputFilter.LengthFilter(4);     
		         	  	
			 otpInput = new EditText(context);
			 otpInput.setLayoutParams(editParam);
			 otpInput.setGravity(Gravity.CENTER);
			 otpInput.setBackgroundDrawable(bgdrawable3);
			 otpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			 otpInput.setSingleLine();
			 otpInput.setFilters(filterArray);
			 PasswordTransformationMethod temp = new PasswordTransformationMethod();
			 otpInput.setTransformationMethod(temp);
			 midLayout.addView(otpInput);
	      
			 // The wide layout attaches WideOtpWatcher, which gets this dialog and the displayed
			 // code.
			 otpInput.addTextChangedListener(new WideOtpWatcher(this,otpNum));
	         
			 LinearLayout.LayoutParams Param = new LinearLayout.LayoutParams(width - 60, 0, (float)15);
			 Param.setMargins(0, 15, 0, 0);
		        	        
			 InputStream checkStream4 = getClass().getResourceAsStream(resourcePath + "info_bg.9.png");
			 Drawable bgdrawable4 = Drawable.createFromStream(checkStream4, null);
		     
			 TextView pw = new TextView(context);
			 pw.setLayoutParams(Param);
			 pw.setBackgroundDrawable(bgdrawable4);
			 pw.setGravity(Gravity.CENTER_VERTICAL);
			 pw.setPadding(10,0,0,0);
			 pw.setText("Example 앱마켓 결제 비밀번호를 설정하면 더욱 안전하게 결제하실 수 있습니다.");
			 pw.setTextColor(Color.parseColor("#91633f"));
			 pw.setTextSize(bottomMsgFont);
			 midLayout.addView(pw);
		        	        
			 LinearLayout.LayoutParams Param3 = new LinearLayout.LayoutParams(width - 22, 0, 20);
			 Param3.setMargins(0, 15, 0, 0);
		        	     
			 // Background strip drawn behind both buttons; in the tall layout the buttons sit on
			 // plain space.
			 InputStream checkStream5 = getClass().getResourceAsStream(resourcePath + "popup_btn_bg.png");
			 Drawable bgdrawable5 = Drawable.createFromStream(checkStream5, null);
		     
			 LinearLayout btnLayout = new LinearLayout(context);
			 btnLayout.setLayoutParams(Param3);
			 btnLayout.setBackgroundDrawable(bgdrawable5);
			 midLayout.addView(btnLayout);
		        	    
			 // One state list per button again, sharing the three loaded image Drawables.
			 StateListDrawable bgdrawable6 = new StateListDrawable();
			 StateListDrawable bgdrawable7 = new StateListDrawable();
			 InputStream checkStream6 = getClass().getResourceAsStream(resourcePath + "menu_btn.9.png");
			 Drawable checked = Drawable.createFromStream(checkStream6, null);
		     
			 InputStream checkStream7 = getClass().getResourceAsStream(resourcePath + "menu_btn_pressed.9.png");
			 Drawable pressed = Drawable.createFromStream(checkStream7, null);
		        	        	
		        	    	        
			 InputStream checkStream8 = getClass().getResourceAsStream(resourcePath + "menu_btn_active.9.png");
			 Drawable focused = Drawable.createFromStream(checkStream8, null);
		        	        
			 // First match wins, so the order of these entries decides which image shows.
			 bgdrawable6.addState(new int [] { -android.R.attr.state_window_focused, android.R.attr.state_checked },checked);
			 bgdrawable6.addState(new int [] { -android.R.attr.state_window_focused, -android.R.attr.state_checked },checked);
			 bgdrawable6.addState(new int [] { android.R.attr.state_pressed, android.R.attr.state_checked},pressed);
			 bgdrawable6.addState(new int [] { android.R.attr.state_pressed, -android.R.attr.state_checked},pressed);
			 bgdrawable6.addState(new int [] { android.R.attr.state_focused, android.R.attr.state_checked},focused);
			 bgdrawable6.addState(new int [] { android.R.attr.state_focused, -android.R.attr.state_checked},focused);
			 bgdrawable6.addState(new int [] { android.R.attr.state_checked },pressed);
			 bgdrawable6.addState(new int [] { -android.R.attr.state_checked },checked);
			 bgdrawable6.addState(new int [] { },pressed);
		        	       
			 // Same sizing as the tall layout: (width - 60) / 2 each, with top margin from the
			 // density branch.
			 LinearLayout.LayoutParams button1 = new LinearLayout.LayoutParams((width-60)/2, btnHeight);
			 LinearLayout.LayoutParams button2 = new LinearLayout.LayoutParams((width-60)/2, btnHeight);
		        	    
			 button1.setMargins(15, margin, 10, 8);
			 button2.setMargins(0, margin, 15, 8);
			 
			 // At exactly 320 dpi or with DeviceInfo disabled the top margin is fixed at 10.
			 if(screenDensity == 320 || !DeviceInfo.isEnabled())
			 {
				 button1.setMargins(15, 10, 10, 8);
				 button2.setMargins(0, 10, 15, 8);
			 }
		        	    
			 buyButton = new Button(context);
			 buyButton.setLayoutParams(button1);  
			 buyButton.setBackgroundDrawable(bgdrawable6);
			 buyButton.setGravity(Gravity.CENTER);
			 buyButton.setText("구매");
			 buyButton.setTextSize(18.7f);
		        	        
			 final ColorStateList colors = new ColorStateList(
			    	new int[][] {
			    	    new int[] { android.R.attr.state_pressed },
			    	    new int[] { }
			    	},
			    	new int[] {
			    	    Color.parseColor("#ffffff"),
			    	    Color.parseColor("#2c3b65")
			    	}
			 );

			 buyButton.setTextColor(colors);
			 btnLayout.addView(buyButton);
		       	
			 bgdrawable7.addState(new int [] { -android.R.attr.state_window_focused, android.R.attr.state_checked },checked);
			 bgdrawable7.addState(new int [] { -android.R.attr.state_window_focused, -android.R.attr.state_checked },checked);
			 bgdrawable7.addState(new int [] { android.R.attr.state_pressed, android.R.attr.state_checked},pressed);
			 bgdrawable7.addState(new int [] { android.R.attr.state_pressed, -android.R.attr.state_checked},pressed);
			 bgdrawable7.addState(new int [] { android.R.attr.state_focused, android.R.attr.state_checked},focused);
			 bgdrawable7.addState(new int [] { android.R.attr.state_focused, -android.R.attr.state_checked},focused);
			 bgdrawable7.addState(new int [] { android.R.attr.state_checked },pressed);
			 bgdrawable7.addState(new int [] { -android.R.attr.state_checked },checked);
			 bgdrawable7.addState(new int [] { },pressed);
			 	    
			 cancelButton = new Button(context);
			 cancelButton.setLayoutParams(button2);
			 cancelButton.setBackgroundDrawable(bgdrawable7);
			 cancelButton.setGravity(Gravity.CENTER);
			 cancelButton.setText("취소");
			    			    
			 cancelButton.setTextSize(18.7f);
		        	    
			 final ColorStateList colors1 = new ColorStateList(
			 	new int[][] {
			   	    new int[] { android.R.attr.state_pressed },
			    	    new int[] { }
			 	},
			 	new int[] {
			   	    Color.parseColor("#ffffff"),
			   	    Color.parseColor("#2c3b65")
			 	}
			 );
		        	    
			 cancelButton.setTextColor(colors1);
			 btnLayout.addView(cancelButton);
		        	    
			 LinearLayout telecom = new LinearLayout(context);
			 LinearLayout.LayoutParams telecomParam = new LinearLayout.LayoutParams(width - 20, 35);
			 telecomParam.setMargins(10, 0, 10, 0);
			 // Unlike the tall layout, here any disabled DeviceInfo shrinks the footer to 23 px,
			 // whatever the density.
			 if(!DeviceInfo.isEnabled())
			 {
				 telecomParam = new LinearLayout.LayoutParams(width - 20, 23);
				 telecomParam.setMargins(10, 0, 0, 0);
			 }
			 telecom.setLayoutParams(telecomParam);
			 telecom.setGravity(Gravity.CENTER);
			 telecom.setOrientation(LinearLayout.HORIZONTAL);
			 contents.addView(telecom);
		        
			 InputStream checkStream10 = getClass().getResourceAsStream(resourcePath + "lguplus_logo.png");
			 Drawable bgdrawable10 = Drawable.createFromStream(checkStream10, null);
		        
			 LinearLayout telecom1 = new LinearLayout(context);
			 LinearLayout.LayoutParams telecom1Param = new LinearLayout.LayoutParams(0, 35, 1);
			 telecom1.setLayoutParams(telecom1Param);
			 telecom.addView(telecom1);
		        	    
			 LinearLayout telecom2 = new LinearLayout(context);
			 telecom2.setLayoutParams(telecom1Param);
			 telecom.addView(telecom2);
		
			 ImageView image1 = new ImageView(context);
			 image1.setImageDrawable(bgdrawable10);
			 image1.setLayoutParams(new LinearLayout.LayoutParams(0, 35, 1));
			 telecom2.addView(image1);
		      
			 TextView telecomText = new TextView(context);
			 telecomText.setLayoutParams(telecom1Param);
			 telecomText.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			 
			 // With LTE support the notice uses a fixed 7 sp; otherwise the density-based intro
			 // font.
			 if(DeviceInfo.lteSupported)
			 {
				 telecomText.setTextSize(7.0f);
			 } 
			 else 
			 {
				 telecomText.setTextSize(bottomMsgFont);
			 }
			 
			 // Replaces the params set above with a new object of the same values; this last one
			 // applies.
			 telecomText.setLayoutParams(new LinearLayout.LayoutParams(0, 35, 1));
			 telecomText.setText(NoticeText.text);
			 telecom.addView(telecomText);
		        	 
			 // Display 결정
			 this.setContentView(mainLayout);
		        	        
			 // Button Listener 구성
			 buyButton.setOnClickListener(this);
			 cancelButton.setOnClickListener(this);

			 // Marks the dialog type as PayAuth, as the tall layout does.
			 IapDialogActivity.setDialogType("PayAuth");
	            
		 }

	/**
	 * Handles both buttons of whichever layout was built; a click on any other view changes
	 * nothing.
	 */
	@Override

	public void onClick(View v)
	{
		if(v == buyButton)
		{
			// Only a true verified lets the purchase go ahead, and the dialog is dismissed before
			// any task is created.
			if(verified == true)
			{

				dismiss();

				// If IapDialogActivity reports it is unavailable, the dialog is already gone, no
				// task starts and verified stays true.
				if(IapDialogActivity.isAvailable())
				{
					// isSimplePay unboxes here, so a null given to the constructor throws
					// NullPointerException. Both tasks get the same eight order values and a
					// one-element array holding an empty string.
					if(this.isSimplePay)
						new ReqFinalVerPurchaseTask(context, merchantId, orderId, itemName, amount, buyerId, customerName, customerPhone).execute(new String[] {""});
					else
						new BuyConfirmTask(context, merchantId, orderId, itemName, amount, buyerId, customerName, customerPhone).execute(new String[] {""});

					// Reset only after a task starts, so a further buy press on this instance
					// starts nothing unless verified becomes true again.
					verified = false;
				}
			}
			else
			{
				// Clears the field so all four digits are typed again after the toast.
				otpInput.setText("");
				Logger.logDebug("otpNum 불일치");

				Toast.makeText(context, "인증번호를 입력하지 않았거나, 형식이 올바르지 않습니다. 다시 입력해 주세요.", Toast.LENGTH_SHORT).show();
			}
		}
		else if(v == cancelButton)
		{
			// Order: the listener hears the cancel first, then the purchase dialog and this dialog
			// close, and finally the type returns to None.
			IapDialogActivity.getListener().onPurchaseCancel();
			IapDialogActivity.dismissPurchaseDlg();
			PayAuthDialog.this.dismiss();
			IapDialogActivity.setDialogType("None");
		}
	}

	/**
	 * Back dismisses the dialog, resets the type and notifies onPurchaseCancel. Unlike the cancel button,
	 * it does not call dismissPurchaseDlg.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Dismisses before the type reset and the listener call, the reverse of the cancel
			// button's order.
			dismiss();
			IapDialogActivity.setDialogType("None");
			IapDialogActivity.getListener().onPurchaseCancel();
		}

		// Returns true for every key, so keys other than back are also reported as handled and the
		// superclass handler is never called.
		return true;
	}
}
