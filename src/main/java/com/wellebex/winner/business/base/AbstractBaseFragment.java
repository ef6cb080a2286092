package com.wellebex.winner.business.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the app's support fragments: the subclass builds its view in onCreateContentView, then
 * sets it up in onWellebexInitPage once the view is attached to the fragment.
 */
public abstract class AbstractBaseFragment extends Fragment {
	protected View contentView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		contentView = onCreateContentView(inflater, container, savedInstanceState);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onWellebexInitPage();
	}

	protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	protected abstract void onWellebexInitPage();

	/**
	 * Looks the id up in this fragment's content view.
	 */
	public View findViewById(int id) {
		return contentView == null ? null : contentView.findViewById(id);
	}

	public View getContentView() {
		return contentView;
	}

	public void showToast(String message) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}
}
