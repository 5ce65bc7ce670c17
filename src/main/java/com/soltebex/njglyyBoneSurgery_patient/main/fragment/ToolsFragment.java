/*
 * Tools tab with three image buttons. The first two only show an under-construction toast. The
 * third requests coarse and fine location permissions and opens the map screen only when the
 * request's final result is granted. Otherwise a toast says the map cannot be used without
 * location permission.
 */
package com.soltebex.njglyyBoneSurgery_patient.main.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalveno.fast.gofast.util.ToastUtil;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.fragment.BaseFragment;
import com.soltebex.njglyyBoneSurgery_patient.common.util.PermissionUtil;
import com.soltebex.njglyyBoneSurgery_patient.map.activity.MapActivity;

public class ToolsFragment extends BaseFragment implements View.OnClickListener {

    private ImageView toolsButton1;
    private ImageView toolsButton2;
    private ImageView mapButton;

    /**
     * Both location permissions are requested together, and the callback's finalResult covers the
     * whole request, not each permission.
     */
    private String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    public static ToolsFragment newInstance() {
        return new ToolsFragment();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_tools, container, false);
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.activity_main_tools);
        leftImage.setVisibility(View.GONE);


    }

    @Override
    protected void initView(View rootView) {
        toolsButton1 = (ImageView) rootView.findViewById(R.id.fragment_tools_button1);
        toolsButton2 = (ImageView) rootView.findViewById(R.id.fragment_tools_button2);
        mapButton = (ImageView) rootView.findViewById(R.id.fragment_tools_button3);

        toolsButton1.setOnClickListener(this);
        toolsButton2.setOnClickListener(this);
        mapButton.setOnClickListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_tools_button1:
                ToastUtil.show(getActivity(), "正在建设中...");
                break;
            case R.id.fragment_tools_button2:
                ToastUtil.show(getActivity(), "正在建设中...");
                break;
            case R.id.fragment_tools_button3:
                // The map screen is started inside the callback, so it opens only after the
                // permission result comes back, never straight from the tap.
                PermissionUtil.getInstance().request(getActivity(), true, locationPermissions, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionsResult(boolean finalResult, String[] superNoPermissions) {
                        if (finalResult) {
                            startActivity(new Intent(getActivity(), MapActivity.class));
                        } else {
                            ToastUtil.show(getContext(), "定位权限未开启,地图功能无法使用");
                        }
                    }
                });
                break;

        }
    }

}
