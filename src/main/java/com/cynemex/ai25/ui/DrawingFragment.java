package com.cynemex.ai25.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.databinding.FragmentDrawingBinding;
import com.cynemex.ai25.entity.DrawBean;
import com.cynemex.ai25.entity.DrawingViewModel;

import java.util.List;

import x1.ImageLoader;

/**
 * Runs one drawing request (DrawingViewModel.accessAIImage) for the DrawBean it is given and
 * shows the saved picture or the error text. While the request runs the host asks before leaving,
 * and the request can be cancelled.
 */
public class DrawingFragment extends BaseFragment<FragmentDrawingBinding> {
    private DrawingViewModel viewModel;
    /** True from the start of the request until its result, its error or a cancel. */
    private boolean running;

    public static DrawingFragment newInstance(DrawBean bean, int type) {
        DrawingFragment fragment = new DrawingFragment();
        Bundle args = new Bundle();
        args.putParcelable("drawBean", bean);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_drawing;
    }

    @Override
    public void initData() {
        // The root view is reused when the view is recreated; the request runs once.
        if (viewModel != null) {
            return;
        }
        DrawBean bean = requireArguments().getParcelable("drawBean");
        viewBinding.tvPrompt.setText(bean.getContent());
        viewBinding.tvCancel.setOnClickListener(v -> cancel());
        viewModel = new DrawingViewModel(this::showResults, this::showError);
        DrawingViewModel.mFlagIsCancel = false;
        running = true;
        viewModel.accessAIImage(bean);
    }

    public boolean needsExitConfirm() {
        return running;
    }

    /** An empty list comes just before the error text, which showError displays. */
    private void showResults(List<DrawBean> list) {
        if (list.isEmpty() || !isAdded()) {
            return;
        }
        finished("生成完成");
        viewBinding.ivResult.setVisibility(View.VISIBLE);
        ImageLoader.load(requireContext(), list.get(0).getImagePath(), viewBinding.ivResult);
    }

    private void showError(String errorMsg) {
        if (!isAdded()) {
            return;
        }
        finished("生成失败");
        viewBinding.tvError.setVisibility(View.VISIBLE);
        viewBinding.tvError.setText(errorMsg);
    }

    private void finished(String status) {
        running = false;
        viewBinding.progressBar.setVisibility(View.GONE);
        viewBinding.tvCancel.setVisibility(View.GONE);
        viewBinding.tvStatus.setText(status);
    }

    /** Stops the running request (it then saves and reports nothing) and removes its uploads. */
    private void cancel() {
        DrawingViewModel.mFlagIsCancel = true;
        viewModel.deleteUploadedFiles();
        finished("已取消生成");
    }

    @Override
    public void onDestroy() {
        // Leaving while the request runs (after the exit confirmation) cancels it.
        if (running) {
            cancel();
        }
        super.onDestroy();
    }
}
