package com.cn.zalsarex.uis.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's RecyclerView adapters: rows are plain RecyclerView.ViewHolders, and datas is a
 * row list subclasses may keep their items in.
 */
public abstract class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List datas = new ArrayList();
}
