package com.lorsatro.diy;

/**
 * Extends the BaseActivity in this package, not com.lorsatro.mall.imge.BaseActivity.
 */
public class StatisticsActivity extends BaseActivity {

}
