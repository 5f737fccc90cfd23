// Stand-in for the lesson SDK's wealth (coupons and balance) screen.
package com.nd.android.lesson.view.activity;

import com.nd.android.lesson.view.StandInScreenActivity;

public class WealthActivity extends StandInScreenActivity {
}
