/*
 * Shows one attachment image in a PhotoView, with a progress bar handed to the loader. newInstance
 * stores the attachment's JSON text in the fragment arguments, and getmMaAttachemntData rebuilds
 * the ModelAttachment from them on first use. onCreateView looks up the views and then passes the
 * attachment path, image view and progress bar to the image loader.
 */
package cus360.inapp.helpdesk.app.ticket.ticketlisting.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cus360.inapp.helpdesk.R;
import cus360.inapp.helpdesk.app.ticket.ticketlisting.ModelAttachment;
import cus360.inapp.helpdesk.base.FragmentCustomerBase;
import cus360.inapp.helpdesk.base.HomerLibs.HomerImageLoaderWithOutScaling;

import uk.co.senab.photoview.PhotoView;

public class FragmentPhotoView extends FragmentCustomerBase {

    private ModelAttachment mMaAttachemntData;


    public ModelAttachment getmMaAttachemntData() {
        // Built lazily from the arguments, which Android keeps when it recreates the fragment;
        // this needs the arguments that newInstance sets unless the setter ran first.
        if (mMaAttachemntData == null) {
            mMaAttachemntData = new ModelAttachment(getArguments().getString("mMaAttachemntData"));
        }
        return mMaAttachemntData;
    }

    public void setmMaAttachemntData(ModelAttachment mMaAttachemntData) {
        this.mMaAttachemntData = mMaAttachemntData;
    }

    public static FragmentPhotoView newInstance(String mStrModelAttachment) {
        FragmentPhotoView mFragPhotoView = new FragmentPhotoView();
        Bundle mBundle = new Bundle();
        mBundle.putString("mMaAttachemntData", mStrModelAttachment);
        mFragPhotoView.setArguments(mBundle);
        return mFragPhotoView;
    }

    public PhotoView mPvPhoto;
    private ProgressBar mPb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.cus__apg_frag_layout, null);
        findViewByIds(v);
        setOnClickListeners(v);
        // Must follow findViewByIds, because the loader receives mPvPhoto and mPb and those are
        // assigned there.
        manipulateUi(v);
        return v;
    }

    private void manipulateUi(View v) {
        HomerImageLoaderWithOutScaling mImageLoader = new HomerImageLoaderWithOutScaling(getActivity());
        mImageLoader.DisplayImage(getmMaAttachemntData().getmStrUrlPath(), mPvPhoto, mPb);
    }

    private void setOnClickListeners(View v) {

    }

    private void findViewByIds(View v) {
        mPvPhoto = (PhotoView) v.findViewById(R.id.cus_apgfl_Iv);
        mPb = (ProgressBar) v.findViewById(R.id.cus_apgfl_pb);
    }
}
