/*
 * Shows a fixed page with no network access: an introduction text in a FoldTextView and a button
 * that opens InfoDetailActivity. onCreateView inflates the layout, fills the text in initView, and
 * then sets up the button in initListener.
 */
package ralleno.mobile.a.scientech.kexueyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;
import ralleno.mobile.a.scientech.kexueyuan.customview.FoldTextView;

//科学元 主页 fragment
public class KxyHomeFragment extends Fragment {
    private View view;
    private FoldTextView mFoldTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.kxy_home_fragment, null);
        initView();
        initListener();
        return view;
    }

    private void initListener() {
        view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
                // The info id is the fixed string "4203". The result is requested through the host
                // activity with request code 0, so any result goes to the activity's
                // onActivityResult rather than to this fragment's.
                intent.putExtra("info_id", "4203");
                getActivity().startActivityForResult(intent, 0);
                getActivity().overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
            }
        });
    }

    private void initView() {

        mFoldTextView = (FoldTextView) view.findViewById(R.id.foldTv);
        // The text is a constant in the code, two paragraphs joined by "\n"; FoldTextView receives
        // it all at once through setText.
        String s = "BK青少年科学院（MASTEM）是北京科技报社在青少年科技教育探索和实践的基础上创办，目前下设黑龙江、山东、浙江、安徽、广西五个分院。\n" +
                "未来，BK青少年科学院（MASTEM）的主要任务是甄选和推荐优质科教品牌资源，搭建导师制科教平台、通过传媒（Media）、艺术（Arts）与科学（Science）、技术（Technology）、工程（Engineering）、数学（Mathematics）等等领域普及科学知识、开展科学实践活动，注重青少年科学知识、科学方法、科学思想和科学精神的培养，发现和培养具有全球视野的优秀青少年科技人才，为建设创新型国家做好科技人才储备。";
        mFoldTextView.setText(s);
    }
}
