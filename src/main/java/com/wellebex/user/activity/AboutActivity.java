/*
 * Shows the About page by inflating about_layout into the base activity's content area. It fills
 * in a picture chosen by broker variant, a version text, and two texts from the parameter config.
 * Tapping its rows opens the disclaimer, service-agreement or privacy-agreement page.
 * onWellebexInitPage wires the three rows to onClick, then initEvent replaces the disclaimer row's
 * listener.
 */
package com.wellebex.user.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_person.R;
import com.wellebex.winner.business.base.AbstractBaseActivity;

public class AboutActivity extends AbstractBaseActivity implements View.OnClickListener{
    private RelativeLayout flDisclaimer;
    private RelativeLayout servicesGreement;
    private RelativeLayout privacyGreement;

    @Override
    protected void onWellebexInitPage() {
        TextView tvAbout = (TextView) findViewById(R.id.TV_about);
        ImageView imageView = (ImageView) findViewById(R.id.image_about);
        // Only variants 5 and 3 swap the picture; any other variant keeps the image view as it was
        // inflated.
        if (CommonUtils.isBrokerVariant5()) {
            imageView.setImageResource(R.drawable.ht_about);
        } else if (CommonUtils.isBrokerVariant3()) {
            imageView.setImageResource(R.drawable.sx_about);
        }
        TextView tvCopyright = (TextView) findViewById(R.id.TV_copyright);
        TextView tvVersion = (TextView) findViewById(R.id.TV_version);
        TextView tvPhone = (TextView) findViewById(R.id.TV_phone);
        flDisclaimer = (RelativeLayout) findViewById(R.id.FL_disclaimer);
        servicesGreement = (RelativeLayout) findViewById(R.id.services_greement);
        privacyGreement = (RelativeLayout) findViewById(R.id.FL_privacy_greement);
        flDisclaimer.setOnClickListener(this);
        servicesGreement.setOnClickListener(this);
        privacyGreement.setOnClickListener(this);
        tvVersion.setText("6.4.3.6");
        // The telephone and about texts are looked up by key in the parameter config each time the
        // page is initialised.
        tvPhone.setText(AppConfigManager.getInstance().getParamConfig().getString("sercices_telephone"));
        tvAbout.setText(AppConfigManager.getInstance().getParamConfig().getString("about"));
        // Runs after the three setOnClickListener calls above, so the disclaimer row ends up with
        // the anonymous listener from initEvent instead of this activity; both open
        // DisclaimerActivity.
        initEvent();
    }

    private void initEvent() {
        flDisclaimer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, DisclaimerActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.FL_disclaimer){//免责声明
            Intent intent = new Intent(this,DisclaimerActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.services_greement){//服务协议
            Intent intent = new Intent();
            intent.putExtra("title_name","服务协议");
            intent.putExtra("no_title",false);
            String url = AppConfigManager.getInstance().getServiceConfig().getUrl("service_agreement");
            intent.putExtra("url",url);
            PageNavigator.forward(this, "1-825", intent);
        }else if (v.getId() == R.id.FL_privacy_greement){//隐私协议
            Intent intent = new Intent();
            intent.putExtra("title_name","隐私协议");
            intent.putExtra("no_title",false);
            String url = AppConfigManager.getInstance().getServiceConfig().getUrl("privacy_agreement");
            intent.putExtra("url",url);
            PageNavigator.forward(this, "1-825", intent);
        }
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup container) {
        // Inflates into mLayout's content container, not into the container argument.
        View.inflate(context, R.layout.about_layout, mLayout.getContent());
    }


    @Override
    protected CharSequence getCustomeTitle(){
        return "关于";
    }
}
