/*
 * Pairs a presenter, which is given a greeting id and told when the menu save runs, with a view
 * that shows lines, displays a file name and returns its lines.
 */
package com.valsaro.digits.voicemail.contracts;

import com.valsaro.digits.core.presenter.BasePresenter;
import com.valsaro.digits.core.view.BaseView;
import com.valsaro.digits.voicemail.model.Line;

import java.util.List;

public interface AssignGreetingsContract {

    interface Presenter extends BasePresenter {
        void setGreetingId(long id);

        void onMenuSave();
    }

    interface View extends BaseView {
        void setData(List<Line> list);
        void setFileName(String name);
        List<Line> getLines();
    }
}
