/*
 * Screen for the red packet switches, stored as the "open" and "voice" booleans in the
 * "wxin_config" preferences. Turning "open" on from its icon requires the WeChat package to be
 * installed at a new enough version and ListenService to be running. If the service is not
 * running, a full-screen tip popup appears instead, and its button is handled by
 * OpenServiceTipListener. onResume forces "open" back to false whenever the service is stopped,
 * and the share button opens a dialog whose two listeners send a web page through wxApi.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.edo.dol.R;
import cn.garnera.lib.util.PreferenceUtil;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.tool.optimize.AppContext;
import cn.garnera.tool.optimize.service.ListenService;
import cn.garnera.tool.optimize.ui.activity.AActivity;
import cn.garnera.tool.optimize.util.ServiceUtil;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class RedPacketFragment extends BaseFragment implements View.OnClickListener {

    private ImageView openIcon;
    private ImageView voiceIcon;
    /**
     * Created and registered in onCreateView. WxShareConfirmListener and WxShareCancelListener
     * read it, so sharing works only after the view exists.
     */
    IWXAPI wxApi;

    /**
     * Package-visible so OpenServiceTipListener can dismiss it; stays null until the first tip is
     * shown.
     */
    PopupWindow tipPopup;

    private void updateVoiceIcon() {
        // Voice defaults to on when the key has never been written.
        if (PreferenceUtil.getBoolean(activity, "wxin_config",
                "voice", true)) {
            voiceIcon.setImageResource(R.drawable.ic_hb_voice_n);
        } else {
            voiceIcon.setImageResource(R.drawable.ic_hb_voice_d);
        }
    }

    private void updateOpenIcon() {
        // Open defaults to off when the key has never been written.
        if (PreferenceUtil.getBoolean(activity, "wxin_config",
                "open", false)) {
            openIcon.setImageResource(R.drawable.ic_hb_open);
        } else {
            openIcon.setImageResource(R.drawable.ic_hb_close);
        }
    }

    // 0: 可用, 1: 未安装微信, 2: 微信版本过低
    private int checkWeChatVersion() {
        int ret = 0;

        try {
            PackageInfo pinfo = activity.getPackageManager().getPackageInfo(
                    "com.tencent.mm", 0);
            String versionName = pinfo.versionName;
            // Only the first three characters are compared. "6.3.31" becomes "6.3", parses to 6.3
            // and passes, while "6.0.2" becomes "6.0" and returns 2. A short name such as "7" is
            // kept whole.
            versionName = versionName.substring(0,
                    Math.min(versionName.length(), 3));
            try {
                float minVerFloat = 6.1f;
                float fv = Float.parseFloat(versionName);
                // Comparing the difference with zero lets 6.1 itself pass, since 6.1f - 6.1f is 0.
                if (!(fv - minVerFloat >= 0)) {
                    ret = 2;
                }

            } catch (NumberFormatException e) {
                // When the prefix is not a number, the version is accepted only if it starts with
                // "7" or "8".
                if (!versionName.startsWith("7")
                        && !versionName.startsWith("8")) {
                    ret = 2;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package gives code 1, which onClick reports as not installed.
            ret = 1;
        }
        return ret;
    }

    @Override
    public final int getStatusBarColor() {
        // Transparent so the layout, padded in onCreateView, shows beneath the status bar.
        return R.color.full_transparent;
    }

    @Override
    public final boolean onBackPressed() {
        // While the tip popup is showing, back closes it and returns false to consume the press.
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
            return false;
        }
        return super.onBackPressed();
    }

    /**
     * Writes "open" as true without the version or service checks that onClick performs.
     */
    public final void turnOnOpenSwitch() {
        PreferenceUtil.putBoolean(activity, "wxin_config",
                "open", true);

        updateOpenIcon();
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.iv_open) {
            int checkVersionRet = checkWeChatVersion();
            if (checkVersionRet == 1) {
                ToastUtil.showToast(activity, "您还没有安装微信, 无法使用.", Toast.LENGTH_SHORT);
            } else if (checkVersionRet == 2) {
                ToastUtil.showToast(activity, "您的微信版本过低, 请升级到最新版.", Toast.LENGTH_SHORT);
            } else {
                // The analytics event is logged only after the version check passes, before the
                // switch changes.
                com.umeng.analytics.MobclickAgent.onEvent(activity, "hb_click_open_button");

                boolean isOpened = PreferenceUtil.getBoolean(activity,
                        "wxin_config", "open", false);

                // Turning the switch on depends on the service; turning it off in the else branch
                // never does.
                if (isOpened == false) {
                    if (ServiceUtil
                            .isServiceRunning(activity, ListenService.class)) {
                        PreferenceUtil
                                .putBoolean(activity,
                                        "wxin_config",
                                        "open",
                                        !isOpened);
                        updateOpenIcon();
                    } else {
                        // A new popup is created each time the service is found stopped. It fills
                        // the screen and is anchored to this fragment's root view at the top left.
                        tipPopup = new PopupWindow(activity);
                        View tipView = View
                                .inflate(
                                        activity,
                                        R.layout.layout_open_service_tip,
                                        null);
                        tipPopup.setContentView(tipView);
                        tipPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                        tipPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        tipPopup.setBackgroundDrawable(new BitmapDrawable());
                        tipPopup.showAtLocation(getView(), Gravity.TOP
                                | Gravity.LEFT, 0, 0);

                        tipView.findViewById(R.id.btn_open)
                                .setOnClickListener(new OpenServiceTipListener(this));
                    }
                } else {
                    PreferenceUtil
                            .putBoolean(activity,
                                    "wxin_config",
                                    "open",
                                    !isOpened);
                    updateOpenIcon();
                }
            }
        } else if (id == R.id.tv_title_back) {
            activity.finish();
        } else if (id == R.id.iv_voice) {
            boolean isOpened = PreferenceUtil.getBoolean(activity,
                    "wxin_config", "voice", true);
            PreferenceUtil
                    .putBoolean(activity,
                            "wxin_config",
                            "voice",
                            !isOpened);
            updateVoiceIcon();
        } else if (id == R.id.tv_share) {
            // The dialog is passed to both listeners so each can dismiss it before sending.
            AlertDialog.Builder shareDialogBuilder = new AlertDialog.Builder(
                    activity);
            View shareView = View
                    .inflate(activity, R.layout.layout_hb_wx_share, null);
            shareDialogBuilder.setView(shareView);
            
            final AlertDialog shareDialog = shareDialogBuilder.create();
            shareDialog.show();

            shareView.findViewById(R.id.btn_left).setOnClickListener(
                    new WxShareConfirmListener(this, shareDialog));
            shareView.findViewById(R.id.btn_right).setOnClickListener(
                    new WxShareCancelListener(this, shareDialog));

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_hongbao, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the system dimen status_bar_height sets the top padding so content
            // starts below the status bar. If the resource is not found, the padding stays 0.
            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");

            int statusHeight = 0;
            if (resourceId > 0) {
                statusHeight = getResources().getDimensionPixelSize(resourceId);
            }

            view.setPadding(0, statusHeight, 0, 0);

            // The host must be an AActivity. Its content view stops fitting system windows so this
            // layout can draw under the status bar.
            AActivity remberrActivity = (AActivity) activity;
            remberrActivity.getContentView().setFitsSystemWindows(false);
        }

        setClickListeners(view, this, R.id.iv_open, R.id.tv_title_back,
                R.id.iv_voice, R.id.tv_share);

        openIcon = (ImageView) view.findViewById(R.id.iv_open);
        voiceIcon = (ImageView) view.findViewById(R.id.iv_voice);
        updateVoiceIcon();
        updateOpenIcon();
        wxApi = WXAPIFactory.createWXAPI(
                AppContext.getInstance(),
                "YOUR_WECHAT_APP_ID", true);

        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Argument "a" turns the switch on once; removing it from the saved state keeps a
        // recreated view from applying it again.
        if (hasArgument("a")) {
            PreferenceUtil.putBoolean(activity, "wxin_config",
                    "open", true);
            updateOpenIcon();

            removeArgument("a");
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so a service that stopped while the user was away turns the switch
        // off, and the icon is refreshed to match.
        if (ServiceUtil
                .isServiceRunning(activity, ListenService.class) == false) {
            PreferenceUtil.putBoolean(activity, "wxin_config",
                    "open", false);
        }

        updateOpenIcon();
    }
}
