/*
 * Base for buttons that carry a title resource id, a background resource id and a weakly held
 * Activity. It also keeps an unread count that observers watch through java.util.Observable.
 */
package com.rentefen.fishseed.button;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observable;

/**
 * function button 抽象类，未读数变化时通知观察者
 */

public abstract class AbstractButton extends Observable{

    public Integer buttonTitle;
    public Integer buttonBackground;

    protected WeakReference<Activity> mActivity;
    private int unreadCount;

    public boolean needLogin = false;

    public AbstractButton(){
    }

    public AbstractButton(Activity activity){
        this.mActivity = new WeakReference<Activity>(activity);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setHasUpdate(int count) {
        this.unreadCount = count;
        // setChanged must come first, because notifyObservers does nothing while the changed flag
        // is clear.
        setChanged();
        notifyObservers();
    }

    public ArrayList<AbstractButton> getSubButtons(){
        return null;
    }

    public void performClick(){}

}
