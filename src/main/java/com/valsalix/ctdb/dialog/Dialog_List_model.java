/*
 * Shows a list dialog, half the screen wide, that offers nine age-range strings taken from
 * resources. Picking a row hands the chosen text to a listener set by the caller and then closes
 * the dialog. The text travels as the clicked view's tag and is rebuilt from the same resource
 * list, so the clicked position and the string line up.
 */
package com.valsalix.ctdb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.adapter.AgeAdapter;
import com.valsalix.ctdb.listview.DialogListView;

import java.util.ArrayList;

import org.zyf.utils.ScreenUtil;

/**
 * 完善资料时弹出的模板
 *
 */
public class Dialog_List_model extends Dialog implements AdapterView.OnItemClickListener {

	public final static int TYPE_AGE = 1;

	private static int width;
	private static int theme = R.style.ModelDialog;

	private OnDialogClickListListener listener;
	private Context context;

	public Dialog_List_model(Context context, int style) {
		super(context, theme);
		this.context = context;

		// Only TYPE_AGE builds the list; any other style leaves the dialog without content.
		// Tapping outside does not close it unless setDialogOutsideIsDismiss(true) is called.
		switch (style) {
		case TYPE_AGE:
			ageDialog(context, style);
			break;
		}
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 年龄
	 */
	private void ageDialog(Context context, final int style) {
		ViewGroup contentView = (ViewGroup) LayoutInflater.from(context)
				.inflate(R.layout.dialog_age, null);

		DialogListView xListView1 = (DialogListView) contentView
				.findViewById(R.id.xListView1);
		xListView1.setOnItemClickListener(this);

		AgeAdapter adapter = new AgeAdapter(context, getData());
		xListView1.setAdapter(adapter);

		// Half the screen width uses integer division, e.g. 1081 / 2 = 540. The value is kept in a
		// static field shared by all instances.
		width = ScreenUtil.getWidth(context) / 2;
		setContentView(contentView, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 添加数据
	 * 
	 * @return
	 */
	private ArrayList<String> getData() {
		// The order here defines the index that onItemClick receives, so adding or moving entries
		// also changes which text a position maps to.
		ArrayList<String> mList = new ArrayList<String>();
		mList.add(context.getResources().getString(
				R.string.ten));
		mList.add(context.getResources().getString(
				R.string.twenty));
		mList.add(context.getResources().getString(
				R.string.thirty));
		mList.add(context.getResources().getString(
				R.string.forty));
		mList.add(context.getResources().getString(
				R.string.fifty));
		mList.add(context.getResources().getString(
				R.string.sixty));
		mList.add(context.getResources().getString(
				R.string.seventy));
		mList.add(context.getResources().getString(
				R.string.eighty));
		mList.add(context.getResources().getString(
				R.string.hundred));
		return mList;
	}

	public void setDialogOutsideIsDismiss(boolean p) {
		setCanceledOnTouchOutside(p);
	}

	public void setOnDialogClickListListener(
			OnDialogClickListListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// getData is rebuilt on every click. The string at the clicked position is stored as the
		// view's tag so the listener can read the choice with getTag. listener must be set
		// beforehand.
		view.setTag(getData().get(position));
		listener.onDialogClickListItemButton(view);

		// The dialog closes only after the listener has returned.
		dismiss();

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public interface OnDialogClickListListener {
		void onDialogClickListItemButton(View v);
	}

}
