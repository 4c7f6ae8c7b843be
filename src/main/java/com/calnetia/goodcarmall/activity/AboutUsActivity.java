/*
 * Shows a static about-us screen with a title bar with a back button, a fixed company description
 * and a round-styled image. Two text links open external websites in whichever app handles view
 * intents.
 */
package com.calnetia.goodcarmall.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.widget.RoundImageView;
import com.calnetia.goodcarmall.widget.TitleBarView;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
        private RelativeLayout titleBar;
        private TitleBarView titleBarView;
        private RoundImageView roundImageView;
        private TextView tv_content,tv_pc,tv_erp;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_aboutus);
            initView();
            initListener();
        }

        /**
         * Left empty because this screen never issues a request through the base class, so its
         * handler has nothing to deliver here.
         */
        @Override
        public void userDoInUI(Message msg) {

        }
        private void initListener() {
            // These two views are looked up here rather than in initView, so they are only set up
            // once initListener has run.
            tv_pc= (TextView) findViewById(R.id.tv_pc);
            tv_erp= (TextView) findViewById(R.id.tv_erp);
            tv_pc.setOnClickListener(this);
            tv_erp.setOnClickListener(this);
        }
private void initView(){
    titleBar = (RelativeLayout) findViewById(R.id.title_bar);
    titleBarView = new TitleBarView(this, titleBar,
            "关于我们");
    titleBarView.nav_back.setVisibility(View.VISIBLE);
    tv_content= (TextView) findViewById(R.id.tv_content);
    // Fixed description text; each paragraph starts with tab characters that act as its indent.
    tv_content.setText("\t\t\t\t上海星途资产管理有限公司于2015年4月投资创立，是一家从事二手车交易服务和二手车销售公司规范化建设的创新性企业，注册资金1亿元人民币，现拥有多家近万平米的标准化全国连锁展厅。公司坚守“客户至上，用户满意”的经营理念，秉承“创新，共建，分享”的企业文化，提供整车收购、车辆检测评估、汽车美容、售后服务、证照办理、汽车金融、保险以及延保等一站式服务，致力于成为中国最大的二手车O2O连锁集团。\n" +
            "\t\t\t\t星途依托于强大的专业团队背景和丰富的资本运作经验，自主研发创新型商业运作模式，旗下拥有中高端品牌“家有好车”作为品牌载体，星途主要负责创新商业模式的建立、公司综合运用管理、资本输出和包括“家有好车”在内的品牌输出，构建有生命力的汽车产业生态圈，努力实现与中国二手汽车行业的共同发展。\n" +
            "\t\t\t\t星途以实体店为基础，以金融为纽带，以互联网为工具，能够更有效地整合二手车信息和资源，为经销商提供一个更广阔的交易平台，实现二手车的极速营销。星途将努力打造一个以“合作、包容、融合”为发展核心的二手车交易平台，让二手车交易更加诚信、规范。");
    roundImageView= (RoundImageView) findViewById(R.id.riv);
    Log.d("tag", "test");
    // Switches the image view to its round display type.
    roundImageView.setType(RoundImageView.TYPE_ROUND);
}

        @Override
        public void onClick(View v) {
            // Each link id maps to its own site; the URI is wrapped in an ACTION_VIEW intent so
            // the system picks an app, usually a browser, to open it.
            switch (v.getId()){
                case R.id.tv_pc:
                    Uri uri_pc = Uri.parse("https://www.usedcar-portal.example/");
                    Intent intent_pc = new  Intent(Intent.ACTION_VIEW, uri_pc);
                    startActivity(intent_pc);
                    break;
                case R.id.tv_erp:
                    Uri uri_erp = Uri.parse("https://www.usedcar-erp.example/");
                    Intent intent_erp = new  Intent(Intent.ACTION_VIEW, uri_erp);
                    startActivity(intent_erp);
                    break;
            }
        }


}
