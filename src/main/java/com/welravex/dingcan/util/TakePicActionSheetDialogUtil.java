/*
 * Shows a reusable bottom sheet that lets the user take a new head picture with the camera or pick
 * one from the gallery. showPicActionSheetDialog remembers the activity and builds the sheet on
 * first use, or again when the context changes. A click on either button prepares a file path in
 * MineActivity's static fields and starts the chosen screen for a result. That result comes back
 * to the stored activity with TO_CAMERA or FROM_PHOTO as the request code.
 */
package com.welravex.dingcan.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.mine.MineActivity;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.widget.ActionSheetDialog;

import java.io.File;

public class TakePicActionSheetDialogUtil {

	/**
	 * 取图像动作
	 */
	public static final int TO_CAMERA = 1; //照相
	public static final int FROM_PHOTO = 2;//从图库

	private ActionSheetDialog dialog = null;
	private AbstractAsyncActivity activity;

	/**
	 * 选择更换头像的组件
	 * 
	 * @param ctx
	 */
	public void showPicActionSheetDialog(AbstractAsyncActivity ctx) {
		this.activity = ctx;
		buildActionSheetDialog(ctx);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 初始化
	 */
	private void buildActionSheetDialog(Context ctx) {
		// The sheet is rebuilt only when none exists yet or it belongs to another context, so each
		// sheet's listeners are wired once.
		if (dialog == null || dialog.getContext() != ctx) {
			dialog = new ActionSheetDialog(ctx);
			dialog.setContentView(R.layout.take_pic_dialog);// 必须在初始化之后
			dialog.findViewById(R.id.btn_head_to_camera).setOnClickListener(listener);
			dialog.findViewById(R.id.btn_head_from_photo).setOnClickListener(listener);
		}
	}

	/**
	 * 设置事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		// Runs for both buttons. A new path named after the current time in milliseconds is made
		// and stored first, so even a gallery pick replaces MineActivity.headPicUrl and uri. The
		// activity field set in showPicActionSheetDialog is read here, at click time.
		public void onClick(View v) {
			/*
			 * 获取文件名：调用HeadPicUtil类的 getFileName，传递时间字符串进来做文件名字
			 */
			MineActivity.headPicUrl = HeadPicUtil.getInstance().getFileName(activity,
					String.valueOf(System.currentTimeMillis()));
			MineActivity.uri = Uri.fromFile(new File(MineActivity.headPicUrl));
			switch (v.getId()) {
			case R.id.btn_head_to_camera:
				//指定调用相机拍照后照片的储存路径
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full picture to that file instead of returning it in the
				// result.
				camera.putExtra(MediaStore.EXTRA_OUTPUT, MineActivity.uri);
				activity.startActivityForResult(camera, TO_CAMERA);

				break;
			case R.id.btn_head_from_photo:
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				/* 取得相片后返回本画面 */
				activity.startActivityForResult(Intent.createChooser(intent, "请选择图片"), FROM_PHOTO);
				break;

			}
			// Dismissed after either button, so the sheet closes as the chosen screen opens.
			dialog.dismiss();
		}
	};
}
