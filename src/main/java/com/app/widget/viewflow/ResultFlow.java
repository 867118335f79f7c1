package com.app.widget.viewflow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.app.model.RegPkLabel;
import com.app.model.UserBase;
import com.app.model.response.RegisterPkResponse;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Result step of the register PK dialog: shows the choice of the search or recommend flow with the
 * users of the register answer. The done button notifies its observers.
 */
public class ResultFlow extends Observable implements Observer {

    private View view;

    public ResultFlow(Context context) {
        view = View.inflate(context, R.layout.flow_result, null);
        // The view is built once, in the constructor, and update() only fills it in.
        view.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChanged();
                // With no argument, observers receive null as the data.
                notifyObservers();
            }
        });
    }

    public View getView() {
        return view;
    }

    @Override
    public void update(Observable observable, Object data) {
        // null is a close; a String from the recommend flow is its title
        if (data == null || observable instanceof RecommendFlow && data instanceof String) {
            return;
        }
        // The choice reaching this point is a search label String or a recommend RegPkLabel.
        String choice = data instanceof RegPkLabel ? ((RegPkLabel) data).getName() : (String) data;
        ((TextView) view.findViewById(R.id.tv_choice)).setText("你选择了：" + choice);
        StringBuilder names = new StringBuilder();
        // The users are read from the register answer each time; with a null list the names text
        // is left empty.
        List<UserBase> users = RegisterPkResponse.getResponse().getListRegUser();
        if (users != null) {
            for (UserBase user : users) {
                // Every name is followed by a newline, so the text ends with one.
                names.append(user.getNickName()).append('\n');
            }
        }
        ((TextView) view.findViewById(R.id.tv_users)).setText(names);
    }
}
