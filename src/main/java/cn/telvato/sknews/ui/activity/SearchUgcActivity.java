/*
 * Searches user-generated content: the search label reads the keyword box and, when it holds
 * non-blank text, replaces the search_fragment container with a new SearchUgcFragment for that
 * keyword, while the back arrow finishes the screen.
 */
package cn.telvato.sknews.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.fragment.SearchUgcFragment;
import cn.telvato.sknews.ui.widget.ClearEditText;

public class SearchUgcActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView backButton;

    private SearchUgcFragment ugcFragment;
    private TextView searchButton;
    private ClearEditText searchEdit;
    /**
     * Stores the raw text of the latest search, untrimmed; trim is used only for the emptiness
     * check.
     */
    private String keyword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_ugc;
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.search_top_back);
        backButton.setOnClickListener(this);
        searchEdit = (ClearEditText) findViewById(R.id.clear_edit);
        searchButton = (TextView) findViewById(R.id.search);
        searchButton.setOnClickListener(this);
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void requestData(boolean refresh) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.search_top_back:
                finish();
                break;
            case R.id.search:
                keyword = searchEdit.getText().toString();

                // Blank or whitespace-only input, for example "   ", shows the toast and leaves
                // the current fragment in place.
                if (TextUtils.isEmpty(keyword.trim())) {
                    Toast.makeText(context, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The second argument is always the empty string here.
                    ugcFragment = SearchUgcFragment.newInstance(keyword,"");
                    showFragment(ugcFragment);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public  void showFragment(Fragment fragment) {

        FragmentTransaction fragmentManager = getSupportFragmentManager()
                .beginTransaction();
        // Replacing rather than adding means each new search discards the previous results
        // fragment.
        fragmentManager.replace(R.id.search_fragment, fragment);
        fragmentManager.commit();
    }
}
