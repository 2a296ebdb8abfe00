/*
 * Shared base for data-bound screens: onCreate applies a status bar style chosen by
 * getImmersionTag, binds the layout id from initContentView, optionally creates an AdControl and
 * registers with the default EventBus, then calls the subclass's init. onDestroy undoes this by
 * dismissing the loading dialog, releasing the ad control and unregistering. Toolbar helpers look
 * up mTitle, imgClickFinish and imgClickRight in whatever layout the subclass bound. loginOrVip
 * decides whether the user may go on, must log in first or has used up the free uses. One
 * LoadDialog instance is shared by the show and hide helpers until destroyProgress drops it.
 */
package com.cynemex.ai25.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.enydkejigs.ltzs.R;
import com.gyf.immersionbar.ImmersionBar;
import com.cynemex.ai25.dialog.LoadDialog;
import com.cynemex.ai25.dialog.PublicDialog;
import com.cynemex.ai25.entity.IDialogCallBack;
import com.cynemex.ai25.net.CacheUtils;
import com.cynemex.ai25.net.constants.FeatureEnum;
import com.cynemex.ai25.net.constants.SysConfigEnum;
import com.cynemex.ai25.util.ChatListStore;

import org.greenrobot.eventbus.EventBus;

import density.DensityUtils;

import ad.AdControl;

import charge.ChargeStatus;

import login.OneKeyLoginUtils;

import prefs.PrefsUtils;

public abstract class BaseActivity<V extends ViewDataBinding> extends AppCompatActivity {
    /**
     * Set in onCreate before init runs, so it is still null in anything that runs earlier, such as
     * getImmersionTag.
     */
    public V viewBinding;
    /**
     * Created only when useAdControl returns true and null otherwise, which onDestroy checks
     * before releasing it.
     */
    public AdControl adControl;

    /**
     * Maps a tag to an ImmersionBar setup; tag 1 and any value outside 0 and 2 to 7 match no
     * branch and leave the status bar untouched.
     */
    private void setImmersion(int tag) {
        // Default style: dark status bar text, with ImmersionBar leaving the navigation bar alone.
        if (tag == 0){
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .navigationBarEnable(false)
                    .init();
        }else if (tag == 2){
            // Transparent bar with light text; tag 5 builds the same settings in a different call
            // order.
            ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarDarkFont(false)
                    .navigationBarEnable(false)
                    .init();
        }else if (tag == 3){
            ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarDarkFont(false,0f)
                    .navigationBarEnable(false)
                    .init();
        }else if (tag == 4){
            // The only style that sets a solid bar color and fitsSystemWindows, so content is laid
            // out below the status bar rather than behind it.
            ImmersionBar.with(this)
                    .statusBarDarkFont(true,0.2f)
                    .statusBarColor(R.color.color_bgf8)
                    .navigationBarEnable(false)
                    .fitsSystemWindows(true)
                    .init();
        }else if (tag == 5){
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .transparentStatusBar()
                    .navigationBarEnable(false)
                    .init();
        }else if (tag == 6){
            ImmersionBar.with(this)
                    .statusBarDarkFont(true, 0.2f)
                    .transparentStatusBar()
                    .navigationBarEnable(false)
                    .init();
        }else if (tag == 7){
            ImmersionBar.with(this)
                    .statusBarDarkFont(false, 0.2f)
                    .transparentStatusBar()
                    .navigationBarEnable(false)
                    .init();
        }
    }

    /**
     * Subclasses override this to pick a setImmersion style; it is read once in onCreate, before
     * the layout is bound.
     */
    public int getImmersionTag(){
        return 0;
    }

    public boolean useEventBus() {
        return false;
    }

    public boolean useAdControl() {
        return false;
    }

    /**
     * Created lazily by showLoadDialog and then reused; destroyProgress clears it.
     */
    private LoadDialog loadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersion(getImmersionTag());
        // The binding must exist before init, since subclasses reach their views through
        // viewBinding.
        viewBinding = DataBindingUtil.setContentView(this, initContentView(savedInstanceState));

        if(useAdControl()){
            adControl=new AdControl();
        }
        // The isRegistered guard avoids a second register call, which EventBus rejects with an
        // exception.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Called last, so init can rely on the binding, the ad control and the event subscription
        // all being in place.
        init();
    }

    public abstract int initContentView(Bundle savedInstanceState);

    /**
     * Package-private, so only subclasses in this package can implement it and so extend
     * BaseActivity.
     */
    abstract void init();

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyProgress();
        if(null!=adControl){
            adControl.release();
        }
        // Mirrors the registration in onCreate with the same guard, so an activity that never
        // registered is skipped.
        if (useEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void destroyProgress() {
        hideLoadDialog();
        // Dropping the instance means the next showLoadDialog builds a new one with its own cancel
        // flag.
        loadDialog = null;
    }

    /**
     * Both views are optional: a layout lacking either one skips that step, and the back icon,
     * where present, closes this activity.
     */
    public void setCustomTitle(String title) {
        TextView mTitle = findViewById(R.id.mTitle);
        ImageView imgClickFinish = findViewById(R.id.imgClickFinish);
        if (mTitle != null) {
            mTitle.setText(title);
        }
        if (imgClickFinish != null) {
            imgClickFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
    /**
     * Sets only the title and leaves whatever click behavior the back icon already has.
     */
    public void setCustomTitleOnly(String title) {
        TextView mTitle = findViewById(R.id.mTitle);
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    public void hideLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * Built on first use by the login dialog callback in loginOrVip and kept for later logins.
     */
    public OneKeyLoginUtils oneKeyLoginUtils;
    /**
     * Shared by the edit menus below; each menu click replaces it with a new window.
     */
    public PopupWindow popupWindow;
    /**
     * Returns 0 when nobody is logged in (after showing dialog 7), 1 when the user may go on, and
     * 2 when limits apply and no free use is left. Example: with FREE_TRIALS at 3, a stored count
     * of 2 gives 1 and a count of 3 gives 2.
     */
    public int loginOrVip(){
        // TextUtils.isEmpty treats a null name the same as an empty one, so either counts as
        // logged out.
        if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
            PublicDialog publicDialog= PublicDialog.newInstance(7);
            publicDialog.setCallBack(new IDialogCallBack() {
                @Override
                public void ok(String s) {
                    // The login route is chosen when the user confirms: one-key login if
                    // supported, otherwise LoginActivity.
                    if (ChatListStore.isOneKeyLoginSupported()) {
                        if (oneKeyLoginUtils == null) oneKeyLoginUtils = new OneKeyLoginUtils();
                        oneKeyLoginUtils.login(BaseActivity.this);
                    }else {
                        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            publicDialog.show(getSupportFragmentManager(),"PublicDialog");
            // The caller gets 0 at once; any login starts only later, when the user confirms the
            // dialog.
            return 0;
        }else {
            // A user allowed the AI_TOOL feature passes without any trial check.
            if (CacheUtils.canUse(FeatureEnum.AI_TOOL)){
                return 1;
            }else {
                // Limits apply only when charging is enabled or the cache reports that payment is
                // needed; otherwise the result is 1.
                if ( ChargeStatus.isChargeEnabled() || CacheUtils.isNeedPay()) {
                    int intConfig=CacheUtils.getConfigInt(SysConfigEnum.FREE_TRIALS);
                    if (intConfig > 0) {
                        // The use count is keyed per user as USE_NUMBER plus the name, defaulting
                        // to 0; LoginNet keeps it in step with the server's count.
                        if (intConfig > (int) PrefsUtils.get("USE_NUMBER"+CacheUtils.getUserPassword().getUserName(), 0)) {
                            // The stored count is still below the allowance, so at least one free
                            // use remains.
                            return 1;
                        } else {
                            return 2;
                        }
                    } else {
                        // A FREE_TRIALS value of 0 or less grants no free uses.
                        return 2;
                    }
                } else {
                    return 1;
                }
            }
        }
    }

    public interface VipIconClickListener{
        void onClick();
    }
    /**
     * Shows the help icon in the right slot and forwards its clicks to the listener; nothing
     * happens if the layout has no imgClickRight.
     */
    public void setChatVipRightIconVisible(VipIconClickListener vipIconClickListener){
        ImageView imgClickRight = findViewById(R.id.imgClickRight);
        if (imgClickRight != null) {
            imgClickRight.setImageResource(R.mipmap.helpimgs);
            imgClickRight.setVisibility(View.VISIBLE);
            imgClickRight.setOnClickListener(v -> vipIconClickListener.onClick());
        }
    }
    /**
     * Changes the right icon's image and shows or hides it; GONE also frees its layout space, and
     * any click listener set earlier stays attached.
     */
    public void setChatVipRightIconVisible(boolean isVisible) {
        ImageView imgClickRight = findViewById(R.id.imgClickRight);
        if (imgClickRight != null) {
            imgClickRight.setImageResource(R.mipmap.downimgclick);
            if (isVisible) {
                imgClickRight.setVisibility(View.VISIBLE);
            } else {
                imgClickRight.setVisibility(View.GONE);
            }
        }
    }
    public interface RightClickListener{
        void onClick();
    }
    /**
     * Turns the right icon into an add button whose clicks go to the listener; skipped when the
     * layout lacks imgClickRight.
     */
    public void setRightImgAddChatZNT(RightClickListener listener) {
        ImageView imgClickRight = findViewById(R.id.imgClickRight);
        if (imgClickRight != null) {
            imgClickRight.setVisibility(View.VISIBLE);
            imgClickRight.setImageResource(R.mipmap.addchat_znt);
            imgClickRight.setOnClickListener(v -> listener.onClick());
        }
    }

    public interface ChatEditListener{
        void onEdit(int tag);
    }
    /**
     * Has no null check, so the layout must contain imgClickRight; a click reports tag 1 straight
     * away, with no menu, and the icon is returned for further changes.
     */
    public ImageView setChatRightEditModel(ChatEditListener listener) {
        ImageView imgClickRight = findViewById(R.id.imgClickRight);
        imgClickRight.setImageResource(R.mipmap.editchats);
        imgClickRight.setVisibility(View.VISIBLE);
        imgClickRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEdit(1);
            }
        });
        return imgClickRight;
    }

    /**
     * Each click builds a fresh popup from pop_layout2 whose four items report tags 1 to 4 in
     * order; the layout must contain imgClickRight.
     */
    public ImageView setChatRightEdit(ChatEditListener listener) {
        ImageView imgClickRight = findViewById(R.id.imgClickRight);
        imgClickRight.setImageResource(R.mipmap.editchats);
        imgClickRight.setVisibility(View.VISIBLE);
        imgClickRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = BaseActivity.this.getLayoutInflater().inflate(R.layout.pop_layout2, null);
                view.findViewById(R.id.linEdit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // popupWindow already refers to this popup, since it is assigned before
                        // the menu is shown and before any item can be tapped.
                        popupWindow.dismiss();
                        listener.onEdit(1);
                    }
                });
                view.findViewById(R.id.linEdit2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        listener.onEdit(2);
                    }
                });
                view.findViewById(R.id.linEdit3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        listener.onEdit(3);
                    }
                });
                view.findViewById(R.id.linEdit4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        listener.onEdit(4);
                    }
                });
                // Focusable and outside-touchable, so a tap outside the menu closes it without
                // reporting any tag.
                popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                // Placed below the icon's lower-left corner, then shifted 120dp left and 8dp up;
                // dp2px converts these to pixels for the screen density.
                popupWindow.showAsDropDown(imgClickRight, -DensityUtils.dp2px(120f), -DensityUtils.dp2px(8f));
            }
        });
        return imgClickRight;
    }

    /**
     * Same flow as setChatRightEdit, but with pop_layout3, three items reporting tags 1 to 3, and
     * a shift of 85dp left instead of 120dp.
     */
    public ImageView setChatRightEditNoDelete(ChatEditListener listener) {
        ImageView imgClickRight = findViewById(R.id.imgClickRight);
        imgClickRight.setImageResource(R.mipmap.editchats);
        imgClickRight.setVisibility(View.VISIBLE);
        imgClickRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = BaseActivity.this.getLayoutInflater().inflate(R.layout.pop_layout3, null);
                view.findViewById(R.id.linEdit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        listener.onEdit(1);
                    }
                });
                view.findViewById(R.id.linEdit2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        listener.onEdit(2);
                    }
                });
                view.findViewById(R.id.linEdit3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        listener.onEdit(3);
                    }
                });
                popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAsDropDown(imgClickRight, -DensityUtils.dp2px(85f), -DensityUtils.dp2px(8f));
            }
        });
        return imgClickRight;
    }

    /**
     * The dialog is built only when none exists, so cancel applies only then; for example,
     * showLoadDialog(false) followed by showLoadDialog(true) leaves it non-cancelable until
     * destroyProgress clears it.
     */
    public void showLoadDialog(boolean cancel) {
        if (loadDialog == null){
            loadDialog= LoadDialog.newInstance(cancel);
        }
        loadDialog.show(getSupportFragmentManager(),"LoadDialog");
    }
    /**
     * Follows the same reuse rule, and also hands msg to the shared dialog together with a
     * callback whose ok does nothing.
     */
    public void showLoadDialog( boolean cancel,String msg) {
        if (loadDialog == null){
            loadDialog= LoadDialog.newInstance(cancel);
        }
        loadDialog.setCallBack(new IDialogCallBack() {
            @Override
            public void ok(String s) {

            }
        },msg);
        loadDialog.show(getSupportFragmentManager(),"LoadDialog");

    }
}
