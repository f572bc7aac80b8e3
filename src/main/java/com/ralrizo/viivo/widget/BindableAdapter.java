/*
 * Implements getView by reusing the recycled view when the list offers one and creating one with
 * newView otherwise, then always binding the item at that position through bindView. Because
 * getView is final, subclasses cannot bypass that split. Since views are reused, bindView must set
 * every piece of state it uses.
 */
package com.ralrizo.viivo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A BaseAdapter that splits getView into creating a view and binding an item to it.
 */
public abstract class BindableAdapter<T> extends BaseAdapter {
  private final LayoutInflater inflater;

  public BindableAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  @Override
  public abstract T getItem(int position);

  public abstract View newView(LayoutInflater inflater, int position, ViewGroup container);

  public abstract void bindView(T item, int position, View view);

  @Override
  public final View getView(int position, View view, ViewGroup container) {
    if (view == null) {
      view = newView(inflater, position, container);
    }
    bindView(getItem(position), position, view);
    return view;
  }
}
