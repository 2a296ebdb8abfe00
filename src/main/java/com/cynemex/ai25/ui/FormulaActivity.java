package com.cynemex.ai25.ui;

import android.os.Bundle;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.databinding.ActivityFormulaBinding;

/**
 * Algorithm notice from the settings menu: a plain page whose text is in the layout.
 */
public class FormulaActivity extends BaseActivity<ActivityFormulaBinding> {
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_formula;
    }

    @Override
    public void init() {
        setCustomTitle("算法公示");
    }
}
