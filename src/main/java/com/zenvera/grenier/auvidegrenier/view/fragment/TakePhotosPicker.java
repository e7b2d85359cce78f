/*
 * Dialog fragment that obtains one image from a camera app or from the gallery and reports it for
 * the slot chosen by Init. Each button starts an activity for result with its own request code.
 * onActivityResult turns the returned data into a Bitmap and passes it with imageId to the
 * listener. It then appends a File for the image to the shared ZENVERAApplication.UploadImageModel
 * image list and dismisses. Init and the listener setter must run before a result arrives, or
 * imageId stays -1 and the bitmap is not delivered.
 */
package com.zenvera.grenier.auvidegrenier.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication;
import com.zenvera.grenier.auvidegrenier.utils.ApplicationUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Dialog that lets the user take a photo or pick one from the album.
 * The chosen image is passed to the {@link TakePhotosPicker.OnTakePhotoActionFinisherListener}
 * and its file is added to the upload list.
 */
public class TakePhotosPicker extends DialogFragment {


    private Button takePhotoBtn;
    private Button fromAlbumButton;

    /**
     * Distinct request codes let onActivityResult tell a camera result from a gallery result.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 100;
    private static final int RESULT_LOAD_IMG = 101;

    private OnTakePhotoActionFinisherListener mListener;
    private int imageId = -1;

    /**
     * Stores the slot id that is passed back with the image and used in the cache file name.
     */
    public void Init(int imageId){
        this.imageId = imageId;
    }

    public void SetOnTakePhotoActionFinisherListener(OnTakePhotoActionFinisherListener listener){
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_take_photos_picker, container);
        takePhotoBtn = v.findViewById(R.id.takePhoto_now);
        fromAlbumButton = v.findViewById(R.id.takePhoto_album);

        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCameraIntent();
            }
        });

        fromAlbumButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                OpenAlbumIntent();
            }
        });

        return v;
    }


    private void OpenCameraIntent(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Starts the camera only when some app can handle the capture intent; otherwise the tap
        // does nothing.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        }
    }

    private void OpenAlbumIntent(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, RESULT_LOAD_IMG);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {

        // A cancelled or failed result changes nothing and leaves the dialog open.
        if(resultCode == Activity.RESULT_OK) {

            if(requestCode == REQUEST_CAPTURE_IMAGE){

                if(resultIntent != null && resultIntent.getExtras() != null){
                    // Without an output uri the camera app returns only a small thumbnail Bitmap
                    // in the "data" extra, and that thumbnail is what gets passed on and saved.
                    Bitmap captureImage = (Bitmap) resultIntent.getExtras().get("data");
                    if(mListener != null)
                        mListener.TransferDataImage(imageId, captureImage);

                    // The file lives in the app cache as "capture" plus the id, so imageId 2 gives
                    // "capture2" and a later capture for the same id rewrites the same file.
                    File file = new File(getActivity().getApplicationContext().getCacheDir(), "capture" + imageId);
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    FileOutputStream fos = null;
                    // The bitmap is encoded in memory first and then written in one call; an
                    // exception here is only printed, and the code still goes on to add the file
                    // and dismiss.
                    try {
                        fos = new FileOutputStream(file);
                        //Convert bitmap to byte array
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        captureImage.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                        byte[] bitmapdata = bos.toByteArray();

                        //write the bytes in file
                        fos.write(bitmapdata);
                        fos.flush();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ZENVERAApplication.UploadImageModel.getImageData().add(file);
                    dismiss();
                }
            }else{
                // Reached for any successful result whose code is not REQUEST_CAPTURE_IMAGE, which
                // here means the gallery pick; the content stream is closed by try-with-resources.
                Uri uri = resultIntent.getData();
                try (InputStream imageStream = getActivity().getContentResolver().openInputStream(uri)) {
                    // decodeStream returns null when the data cannot be decoded, and in that case
                    // the listener receives null.
                    final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    if(mListener != null)
                        mListener.TransferDataImage(imageId, selectedImage);
                    // The file added here is built from the path ApplicationUtils.GetPath derives
                    // from the content uri, not from a copy in the cache.
                    ZENVERAApplication.UploadImageModel.getImageData().add(new File(ApplicationUtils.GetPath(getActivity().getApplicationContext(), uri)));
                    dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public void TakePhotosPicker() {
    }


    /**
     * Receives the slot id given to Init together with the chosen image.
     */
    public interface OnTakePhotoActionFinisherListener {
        void TransferDataImage(int id, Bitmap image);
    }
}
