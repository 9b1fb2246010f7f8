/*
 * Startup screen that makes sure an encryption algorithm is set, shows a splash, and may show a
 * what's-new dialog once per listed version. The algorithm comes from preferences, from an
 * asynchronous selection task on a new install, or from a fixed default on an update;
 * onAlgorithmSelected sets and persists it. The splash either runs the crank animation, whose
 * listener drives the next steps, or posts a start task after 500 ms. Helper classes reach private
 * state through the static methods, and the checkVersion flag decides whether choosing an
 * algorithm also triggers checkAppVersion.
 */
package com.renrolia.biowallet.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolia.bc.android.BCApp;
import com.renrolia.core.android.BaseApp;
import com.renrolia.signature.R;

import unnamed.AlgorithmCallback;
import unnamed.AlgorithmSelectionTask;
import unnamed.LogManager;
import unnamed.SplashAnimationListener;
import unnamed.SplashDialogDismissListener;
import unnamed.SplashStartTask;

public class SplashActivity extends Activity implements AlgorithmCallback {

    private Animation logoAnimation;
    /**
     * Gates the version check in onAlgorithmSelected; it starts false and changes only through
     * setCheckVersion.
     */
    private boolean checkVersion = false;
    /**
     * In this class the flag is read and written only through the static accessors used by helper
     * classes.
     */
    private boolean animationFinished = false;
    
    private ImageView crankImage;
    private AlertDialog featuresDialog;
    private Typeface typeface;
    
    private TextView bwText;
    private TextView signatureText;
    private TextView sloganText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences(((BaseApp)getApplicationContext()).getPreferencesName(), MODE_PRIVATE);
        String encryptionAlgorithm = sp.getString("algorithm", null);
        // No stored algorithm means either a new install or an update that never stored one; the
        // show_eula flag, default true, tells the two apart.
        if (encryptionAlgorithm == null) {
        	boolean showEULA = sp.getBoolean("show_eula", true);
        	if (showEULA) {
        		LogManager.getLogger().info("Renrolia", "New installation of BioWallet Signature");
	            // The EncryptionAlgorithm is not created yet.
	            AlgorithmSelectionTask selectionTask =
	                    new AlgorithmSelectionTask(this, this);
	            // The task chooses the algorithm asynchronously and reports it back through
	            // onAlgorithmSelected on this activity.
	            selectionTask.execute();
        	} else {
        		LogManager.getLogger().info("Renrolia", "New update of BioWallet Signature");
        		// checkVersion is still false here, so this direct call only stores the default
        		// algorithm and does not run the version check.
        		this.onAlgorithmSelected("PBEWithMD5And128BitAES-CBC-OpenSSL");
        	}
        } else {
            // A stored algorithm is only loaded, not written back.
            BCApp.setEncryptionAlgorithm(encryptionAlgorithm);
        }
        boolean showSplash = sp.getBoolean("checkbox_splash", true);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        // initTextViews looks views up by id, so it must follow setContentView.
        initTextViews();
        if(showSplash){
            crankImage = (ImageView)findViewById(R.id.manivela);
            // startCrankAnimation creates logoAnimation, so it must run before startAnimation uses
            // it.
            this.startCrankAnimation();
            crankImage.startAnimation(logoAnimation);
        }else{
	        // With the splash turned off, the start task runs after 500 ms instead of waiting for
	        // an animation.
	        SplashStartTask splash = new SplashStartTask(this); 
        	android.os.Handler hd = new android.os.Handler();
        	hd.postDelayed(splash, 500);
        }
    }
    
    
    private void initTextViews(){
    	typeface = Typeface.createFromAsset(getAssets(), "fonts/bordeaux.ttf");
    	
        bwText = (TextView)findViewById(R.id.text_bw);
        signatureText = (TextView)findViewById(R.id.text_signature);
        sloganText = (TextView)findViewById(R.id.text_slogan);
        
        
        bwText.setTypeface(typeface);
        signatureText.setTypeface(typeface);
        sloganText.setTypeface(typeface);
    }
    
    /**
     * Calls getDaoFactory only for its side effect; the returned factory is discarded.
     */
    private void initBaseApp() {
        ((BaseApp)getApplicationContext()).getDaoFactory();
    }

    private void startCrankAnimation() {
        logoAnimation = AnimationUtils.loadAnimation(
            this, R.anim.cool_animation_start);
                // Fill before and after keep the animation's first frame before it starts and its
                // last frame once it ends.
                logoAnimation.setFillBefore(true);
                logoAnimation.setFillAfter(true);
        logoAnimation.setFillEnabled(true);
       
        logoAnimation.setAnimationListener(new SplashAnimationListener(this));
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the listener and clearing the image's animation stop callbacks from reaching
		// this activity after it is destroyed. A dialog still showing is dismissed so its window
		// does not outlive the activity.
		if (logoAnimation != null) {
			logoAnimation.setAnimationListener(null);
		}
		if (crankImage != null) {
			crankImage.setAnimation(null);
		}
		if(featuresDialog != null && featuresDialog.isShowing()) {
			featuresDialog.dismiss();
		}
		typeface = null;
	}
    
    private void checkAppVersion() {
        SharedPreferences sp = getSharedPreferences(((BaseApp)getApplicationContext()).getPreferencesName(), MODE_PRIVATE);
        // A missing stored version reads as 0, so the first check after install compares against
        // 0.
        int oldVersionCode = sp.getInt("version_code", 0);
        try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),
			    0);
			// The dialog appears only when the running version code differs from the stored one
			// and is one of the three listed codes. For example, stored 0 with running 20110215
			// shows it, while a second launch of 20110215 finds the codes equal and finishes.
			if (oldVersionCode != pInfo.versionCode &&
			        (pInfo.versionCode == 20100413 ||
			        pInfo.versionCode == 20100623 ||
			        pInfo.versionCode == 20110215)) {
			    showFeaturesDialog(pInfo.versionCode);
			    // Update the old version code.
			    SharedPreferences.Editor ed = sp.edit();
			    // The stored code changes only when the dialog is shown, so an unlisted version
			    // leaves the older value in place for the next comparison.
			    ed.putInt("version_code", pInfo.versionCode);
			    ed.commit();
			} else {
				// With no dialog to show, the splash closes right away.
				finish();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package's own info cannot be read, the error is logged and the activity
			// neither shows the dialog nor finishes.
			LogManager.getLogger().warn("Renrolia", e.getMessage(), e);
		}
    }
    
    private void showFeaturesDialog(int versionCode) {
        LayoutInflater inflater = (LayoutInflater)
        getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.features_dialog,
                (ViewGroup) findViewById(R.id.layout_root));
        // For 20100623, four title and description pairs are filled and the fifth pair is hidden.
        // For 20110215, six titles are filled and every description is hidden. Any other code,
        // here only 20100413, keeps the layout's own texts.
        if (versionCode == 20100623) {
            TextView featureTitle = (TextView) layout.findViewById(
                R.id.feature1Title);
            featureTitle.setText(R.string.feature1_title_05);
            TextView featureDesc = (TextView) layout.findViewById(
                R.id.feature1Desc);
            featureDesc.setText(R.string.feature1_desc_05);
            featureTitle = (TextView) layout.findViewById(R.id.feature2Title);
            featureTitle.setText(R.string.feature2_title_05);
            featureDesc = (TextView) layout.findViewById(R.id.feature2Desc);
            featureDesc.setText(R.string.feature2_desc_05);
            featureTitle = (TextView) layout.findViewById(R.id.feature3Title);
            featureTitle.setText(R.string.feature3_title_05);
            featureDesc = (TextView) layout.findViewById(R.id.feature3Desc);
            featureDesc.setText(R.string.feature3_desc_05);
            featureTitle = (TextView) layout.findViewById(R.id.feature4Title);
            featureTitle.setText(R.string.feature4_title_05);
            featureDesc = (TextView) layout.findViewById(R.id.feature4Desc);
            featureDesc.setText(R.string.feature4_desc_05);
            TextView featureTitleEnrollment = (TextView) layout.findViewById(R.id.feature5Title);
            featureTitleEnrollment.setVisibility(View.GONE);
            TextView featureDescEnrollment = (TextView) layout.findViewById(R.id.feature5Desc);
            featureDescEnrollment.setVisibility(View.GONE);
        } else if (versionCode == 20110215) {
            TextView featureTitle = (TextView) layout.findViewById(
            R.id.feature1Title);
            featureTitle.setText(R.string.feature1_title_06);
            featureTitle = (TextView) layout.findViewById(R.id.feature2Title);
            featureTitle.setText(R.string.feature2_title_06);
            featureTitle = (TextView) layout.findViewById(R.id.feature3Title);
            featureTitle.setText(R.string.feature3_title_06);
            featureTitle = (TextView) layout.findViewById(R.id.feature4Title);
            featureTitle.setText(R.string.feature4_title_06);
            TextView featureTitleEnrollment = (TextView) layout.findViewById(R.id.feature5Title);
            featureTitleEnrollment.setText(R.string.feature5_title_06);
            featureTitleEnrollment = (TextView) layout.findViewById(R.id.feature6Title);
            featureTitleEnrollment.setText(R.string.feature6_title_06);

            TextView featureDesc = (TextView) layout.findViewById(
            R.id.feature1Desc);
            featureDesc.setVisibility(View.GONE);
            featureDesc = (TextView) layout.findViewById(R.id.feature2Desc);
            featureDesc.setVisibility(View.GONE);
            featureDesc = (TextView) layout.findViewById(R.id.feature3Desc);
            featureDesc.setVisibility(View.GONE);
            featureDesc = (TextView) layout.findViewById(R.id.feature4Desc);
            featureDesc.setVisibility(View.GONE);
            TextView featureDescEnrollment = (TextView) layout.findViewById(R.id.feature5Desc);
            featureDescEnrollment.setVisibility(View.GONE);
            featureDescEnrollment = (TextView) layout.findViewById(R.id.feature6Desc);
            featureDescEnrollment.setVisibility(View.GONE);
        }
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setView(layout);
        // The dialog is not cancelable, so only the OK button, handled by the dismiss listener,
        // closes it.
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok),
            new SplashDialogDismissListener(this));
        // Kept in a field so onDestroy can dismiss it if it is still showing.
        featuresDialog = builder.create();
        featuresDialog.setTitle(getResources().getString(R.string.features_dialog_title));
        featuresDialog.show();
    }
    
    @Override
    public void onAlgorithmSelected(String encryptionAlgorithm) {
        // Persisting the name means the next launch finds it in preferences and skips selection.
        BCApp.setEncryptionAlgorithm(encryptionAlgorithm);
        SharedPreferences sp = getSharedPreferences(((BaseApp)getApplicationContext()).getPreferencesName(), MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("algorithm", encryptionAlgorithm);
        ed.commit();
        // The version check runs only if setCheckVersion has set the flag before this callback
        // arrives.
        if (checkVersion) {
        	this.checkAppVersion();
        }
    }
    
	/**
	 * Static accessors give helper classes access to private members; the setters return the value
	 * just stored.
	 */
	public static void initBase(SplashActivity activity){
    	activity.initBaseApp();
    }
    
	public static boolean setCheckVersion(SplashActivity activity, boolean b){
    	activity.checkVersion=b;
    	return activity.checkVersion;
    }
    
	public static void checkAppVersionFor(SplashActivity activity){
    	activity.checkAppVersion();
    }
    
	public static boolean setAnimationFinished(SplashActivity activity, boolean b){
    	activity.animationFinished=b;
    	return activity.animationFinished;
    }
    
	public static boolean isAnimationFinished(SplashActivity activity){
    	return activity.animationFinished;
    }
    
	public static ImageView getCrankImage(SplashActivity activity){
    	return activity.crankImage;
    }
}
