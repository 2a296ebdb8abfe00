/*
 * Hosts a DrawingFragment built from the DrawBean and draw type passed in the launch intent, and
 * asks for confirmation on back press when the fragment reports that leaving needs it.
 */
package com.cynemex.ai25.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.databinding.ActivityAiDrawingResultBinding;
import com.cynemex.ai25.dialog.PublicDialog;
import com.cynemex.ai25.entity.DrawBean;
import com.cynemex.ai25.entity.IDialogCallBack;

public class DrawingActivity extends BaseActivity<ActivityAiDrawingResultBinding> {
    private DrawingFragment drawingFragment;

    private void showExitDialog() {
        PublicDialog entryDialog = PublicDialog.newInstance(6);
        entryDialog.setDialogCallBack(new IDialogCallBack() {
            @Override
            public void ok(String type) {
                DrawingActivity.this.finish();
            }
        });
        entryDialog.show(getSupportFragmentManager(), "PublicDialog6");
    }

    /**
     * The DrawBean travels as a Parcelable extra and is read back with getParcelableExtra in init.
     */
    public static void startIntent(Context context, DrawBean bean, int drawType) {
        Intent intent = new Intent(context, DrawingActivity.class);
        intent.putExtra("drawBean", bean);
        intent.putExtra("type", drawType);
        context.startActivity(intent);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_ai_drawing_result;
    }

    @Override
    public boolean useAdControl() {
        return true;
    }

    @Override
    public void init() {
        // The type extra defaults to 0 when absent; commitAllowingStateLoss lets the replace go
        // through even after state has been saved.
        drawingFragment = DrawingFragment.newInstance(getIntent().getParcelableExtra("drawBean"), getIntent().getIntExtra("type", 0));
        getSupportFragmentManager().beginTransaction().replace(R.id.content, drawingFragment).commitAllowingStateLoss();
        adControl.showBannerAd(viewBinding.adContainer, this);
    }

    @Override
    public void onBackPressed() {
        // drawingFragment is set in init, so before that the check falls back to the normal back
        // behaviour; when the fragment needs confirmation, dialog 6 decides and finishing happens
        // only in its ok callback.
        if (drawingFragment != null) {
            if (drawingFragment.needsExitConfirm()) {
                showExitDialog();
                return;
            }
        }
        super.onBackPressed();
    }
}
