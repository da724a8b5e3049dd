/*
 * A view that builds its tabbed pager inside the given root view.
 */
package com.soltazo.zhihuhot.ranking.view;

import android.view.View;

public interface IRankingView {

    void tabInit(View rootView);

}
