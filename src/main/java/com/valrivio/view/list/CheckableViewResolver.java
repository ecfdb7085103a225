/*
 * Lets a row view name the child that serves as its checkable control.
 */
package com.valrivio.view.list;

import android.view.View;

public interface CheckableViewResolver {

    public View resolveCheckableView();

}
