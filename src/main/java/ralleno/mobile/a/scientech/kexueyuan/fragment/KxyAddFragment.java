/*
 * Shows two rows that each lead to an application form, and asks the user to log in first when
 * ST_Global.isLogin() is false. onCreateView inflates the layout, then initView finds the rows,
 * then initListener registers this fragment as their click listener, so the rows must exist before
 * the listener is set. onClick chooses the target by the clicked view's id.
 */
package ralleno.mobile.a.scientech.kexueyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.kexueyuan.activity.Apply_Jiaoshi;
import ralleno.mobile.a.scientech.kexueyuan.activity.Apply_Reporter;
import ralleno.mobile.a.scientech.member.LoginActivity;

//加入科学元 fragment
public class KxyAddFragment extends Fragment implements View.OnClickListener{
    private View view;
    private RelativeLayout rl_jigou;
    private RelativeLayout rl_xiaojizhe;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.kxy_add_fragment, null);

        initView();
        initListener();

        return view;
    }

    private void initListener() {
        rl_jigou.setOnClickListener(this);
        rl_xiaojizhe.setOnClickListener(this);
    }

    private void initView() {
        rl_jigou = (RelativeLayout) view.findViewById(R.id.jigou);
        rl_xiaojizhe = (RelativeLayout) view.findViewById(R.id.xiaojizhe);
    }

    @Override
    public void onClick(View view) {
        // Only the two row ids are handled; clicks from any other view fall through the switch and
        // do nothing.
        switch (view.getId()){
            case R.id.jigou:
                if (!ST_Global.isLogin()) {
                    go_login_activity();
                } else {
                    startActivity(new Intent(getActivity(), Apply_Jiaoshi.class));
                }
                break;
            case R.id.xiaojizhe:
                if (!ST_Global.isLogin()) {
                    go_login_activity();
                } else {
                    startActivity(new Intent(getActivity(), Apply_Reporter.class));
                }
                break;
        }
    }

    private void go_login_activity(){
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Uses request code 100, and the host activity's pending transition is set right after the
        // start, so the login screen slides in with these animations.
        startActivityForResult(intent, 100);
        getActivity().overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }
}
