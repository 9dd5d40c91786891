/*
 * Lets the user edit a place's name and picture, or create a new place when no place id is given.
 * onResume reads the extras and fills the form. It also turns a placeId of 0 into null, and null
 * selects create mode for the rest of the screen. Tapping the picture opens a gallery-or-camera
 * dialog. The crop result comes back through onActivityResult and CropHelper to onPhotoCropped,
 * which copies the image to the upload folder and, for an existing place, uploads it at once.
 * Saving sends an update, or a create that first uploads any chosen image, and updateHandler then
 * closes the screen.
 */
package com.pelrano;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrano.exceptions.AccountException;
import com.pelrano.exceptions.UnknownException;
import com.pelrano.http.ObjectOnlyClient;
import com.pelrano.http.PlaceCreateHandler;
import com.pelrano.http.PlaceUpdateHandler;
import com.pelrano.http.UploadPlaceImgHandler;
import com.pelrano.utils.FileUtils;
import com.pelrano.utils.QCloudUtils;
import com.pelrano.utils.StringUtils;
import com.pelrano.vo.request.PlaceCreateReq;
import com.pelrano.vo.request.PlaceUpdateReq;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

/**
 *@描述：我的-场所-修改/添加
 *
 */
public class MePlaceEditActivity extends LoginRequiredActivity implements CropHandler{
    
    @ViewInject(id = R.id.place_name)
    private EditText place_name;
    
    @ViewInject(id = R.id.place_image, click = "uploadLick")
    protected ImageView place_image;
    
    @ViewInject(id = R.id.btn_back, click = "back")
    protected TextView btn_back;
    
    @ViewInject(id = R.id.btn_save, click = "saveClick")
    protected Button btn_save;
    
    private Integer placeId;
    
    /**
     * Both choices use the shared mCropParams.uri as the target file, and their results come back
     * through onActivityResult.
     */
    protected void showPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择图片");
        builder.setPositiveButton("相册选取", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears any earlier crop file at the shared uri first, so a leftover image isn't
                // taken for the new pick.
                CropHelper.clearCachedCropFile(mCropParams.uri);
                Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
                startActivityForResult(intent, 127);
            }
        });
        builder.setNegativeButton("直接拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
                startActivityForResult(intent, 128);
            }
        });
        builder.create().show();
    }
    
    /**
     * Reached from the back label and from the Back key in onKeyDown; it closes the screen without
     * saving.
     */
    public void back(View v){
        finish();
    };
    
    /**
     * Progress dialog shared by the upload and save paths; both handlers act on it only when it is
     * non-null and showing.
     */
    private ProgressDialog dialog;
    /**
     * Receives the result of the immediate upload that onPhotoCropped starts for an existing
     * place. The new path is taken and shown only while the upload dialog is still up, so a
     * message arriving after the dialog is gone changes nothing.
     */
    Handler processHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();

                // Replaces the local copy's path with the string the upload handler put under
                // pathImage, so a later save sends that value.
                pathImage = msg.getData().getString("pathImage");
                ObjectOnlyApplication.get().getFinalBitmap().configLoadfailImage(R.drawable.default_pic)
                .configLoadingImage(R.drawable.default_pic)
                .display(place_image, pathImage);
            }
        }
    };
    
    /**
     * Any message closes the screen, whatever it carries, and the save dialog with it. Create,
     * update and the upload started at save all report here.
     */
    Handler updateHandler=new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            //跳转程序
            finish();
        };
    };
    
    /**
     * With no image the create request is sent straight away, with an image the upload handler
     * gets the request; both are given updateHandler. Errors thrown while sending are shown as a
     * toast and the screen stays open.
     */
    private void createPlace() {
        PlaceCreateReq req = new PlaceCreateReq();
        req.setImageFile(pathImage);
        req.setPlaceName(place_name.getText().toString());
        req.setUkey(getUKey());
           
        if(StringUtils.isNullString(pathImage)){
            PlaceCreateHandler handler = new PlaceCreateHandler(this,req,updateHandler);
            try {
                ObjectOnlyClient.placeCreate(req, handler, this);
            } catch (AccountException e) {
                e.printStackTrace();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (UnknownException e) {
                e.printStackTrace();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }else{
            // Only the image path shows a progress dialog; the direct create sends without one,
            // which updateHandler's null check allows for.
            dialog = ProgressDialog.show(this, null, "场所更新中...", true, false);
            UploadPlaceImgHandler uploadPlaceImgHandler = new UploadPlaceImgHandler(
                    pathImage, req, this, updateHandler);
            QCloudUtils.getInstance().uploadPlaceImg(uploadPlaceImgHandler);
        }

    }

    public Activity getContext() {
        return this;
    }

    /**
     * Each call sets the crop output to a 160 by 160 square (image_head_size) and returns the
     * single shared mCropParams.
     */
    public CropParams getCropParams() {
        mCropParams.outputX = ObjectOnlyApplication.image_head_size;
        mCropParams.outputY = ObjectOnlyApplication.image_head_size;
        return mCropParams;
    }

    private CropParams mCropParams = new CropParams();

    /**
     * Passes every result, gallery (127) or camera (128), to CropHelper, which reports back
     * through this class's CropHandler methods.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_me_place_edit);
        FinalActivity.initInjectedView(this);
        ObjectOnlyApplication.addAtivityList(this);
    }

    /**
     * A cancelled or failed crop leaves pathImage and the preview as they were.
     */
    @Override
    public void onCropCancel() {
    }

    @Override
    public void onCropFailed(String message) {
    }

    /**
     * Removes the temporary crop file at the shared uri when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        if (getCropParams() != null)
            CropHelper.clearCachedCropFile(getCropParams().uri);
        super.onDestroy();
    }

    /**
     * Only the first press of Back is handled here and routed to back(); repeats from a held key
     * go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Path the save will send: a local copy after a crop, a path set by processHandler, the image
     * extra loaded in onResume, or null when there is none.
     */
    private String pathImage = null;
    /**
     * Works from mCropParams.uri rather than the uri argument. The cropped file is copied to the
     * upload image folder as image-<current millis>.jpg, so each crop gets a new name. With no
     * external storage (base null), a failed copy or an IOException, pathImage keeps its old
     * value.
     */
    @Override
    public void onPhotoCropped(Uri uri) {
        File base = ObjectOnlyApplication.get().getUploadImageDir();
        if (base != null) {
            String srcFileName = mCropParams.uri.getPath();
            long timetamp = System.currentTimeMillis();
            String fileName = "image-" + timetamp + ".jpg";
            String destFileName = base.getPath() + File.separator + fileName;
            try {
                boolean success = FileUtils
                        .copyFile(srcFileName, destFileName, true);
                if (success) {
                    pathImage = destFileName;
                    // For an existing place the picture is uploaded right away with a request
                    // holding only the id and key, and the reply goes to processHandler, which
                    // leaves the screen open. A new place only shows the preview and uploads at
                    // save.
                    if (placeId!=null) {
                        PlaceUpdateReq req = new PlaceUpdateReq();
                        req.setPlaceId(placeId);
                        req.setUkey(getUKey());
                        
                        dialog = ProgressDialog.show(this, null, "图片正在上传，请稍候...", true, false);
                        
                        UploadPlaceImgHandler uploadPlaceImgHandler = new UploadPlaceImgHandler(
                                pathImage, req, this, processHandler);
                        QCloudUtils.getInstance().uploadPlaceImg(uploadPlaceImgHandler);
                    }else{
                        ObjectOnlyApplication.get().getFinalBitmap().configLoadfailImage(R.drawable.default_pic)
                        .configLoadingImage(R.drawable.default_pic)
                        .display(place_image, pathImage);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs on every resume, including the return from the picker, which comes after
     * onActivityResult; pathImage then already holds the new crop and is shown instead of the
     * image extra.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = this.getIntent().getExtras();
        // getInt yields 0 when the extra is missing, which leads to create mode below.
        placeId = bundle.getInt("placeId");
        String image = bundle.getString("image");
        String name = bundle.getString("name");
        
        if(StringUtils.isNullString(pathImage)){
            if(StringUtils.isNullString(image)){
                place_image.setImageDrawable(getResources().getDrawable(R.drawable.default_pic));
            }else{
                ObjectOnlyApplication.get().getFinalBitmap().configLoadfailImage(R.drawable.default_pic)
                .configLoadingImage(R.drawable.default_pic)
                .display(place_image, image);
                // Keeps the existing image as pathImage so an update without a new picture still
                // sends it.
                pathImage = image;
            }
        }else{
            ObjectOnlyApplication.get().getFinalBitmap().display(place_image, pathImage);
        }
        
        // Because this runs on every resume, a non-empty name extra is written into the field
        // again on each return to the screen.
        if(!StringUtils.isNullString(name)){
            place_name.setText(name);
        }
        
        // 如果是新建场所
        if (placeId.intValue() == 0) {
            // From here on null marks create mode; saveClick and onPhotoCropped test placeId
            // against null.
            placeId = null;
            btn_back.setText("新建场所");
        }
    }
    
    public void saveClick(View v){
        if (placeId!=null) {
            updatePlace();
        }else{
            createPlace();
        }
    }
    
    public void uploadLick(View v){
        showPhotoDialog();
    }
    
    /**
     * The dialog is shown before the call so both catch blocks can dismiss it; on success
     * updateHandler dismisses it and closes the screen.
     */
    private void updatePlace() {
        PlaceUpdateReq req = new PlaceUpdateReq();
        req.setImageFile(pathImage);
        req.setPlaceId(placeId);
        req.setPlaceName(place_name.getText().toString());
        req.setUkey(getUKey());
           
        PlaceUpdateHandler handler = new PlaceUpdateHandler(this,req,updateHandler);
        try {
            dialog = ProgressDialog.show(this, null, "场所更新中...", true, false);
            ObjectOnlyClient.placeUpdate(req, handler, this);
        } catch (AccountException e) {
            e.printStackTrace();
            dialog.dismiss();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (UnknownException e) {
            e.printStackTrace();
            dialog.dismiss();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

}
