/*
 * Shows the current user's products in a vertical list, or a no-data text when there are none.
 * Views are bound when the layout is inflated. Once the activity exists, the list gets its layout
 * manager and adapter, and loadProducts runs a database query on a background thread. The result
 * is kept in the mProductList field. onPostExecute then switches visibility between the list and
 * the empty text and hands the list to the adapter.
 */
package com.quanenia.draberen.learning;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.data.db.DatabaseController;
import com.quanenia.model.ProductInfo;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.adapter.ProductAdapter;
import com.quanenia.draberen.listeners.CategoryClickListener;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

public class ProductValidityFragment extends Fragment implements CategoryClickListener {

    View rootView = null;
    protected RecyclerView recyclerView;
    private ProductAdapter mProductAdapter;
    private Dialog mDialog;
    /**
     * Written by the background query and read in onPostExecute on the main thread; null until the
     * first load finishes.
     */
    private ArrayList<ProductInfo> mProductList;
    TextView emptyView;
    public ProductValidityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.ResLayout.fragment_user_product, container, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Skips setup when the fragment is no longer attached; recyclerView was already bound in
        // onCreateView, which runs before this callback.
        if (getActivity() != null && isAdded()) {
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);

            // The adapter must exist before loadProducts, because updateView calls it once the
            // query returns.
            mProductAdapter = new ProductAdapter(getActivity(), this, false);
            recyclerView.setAdapter(mProductAdapter);
            loadProducts();
        }
    }

    @Override
    public void onItemClick(View view, int position) {

           }

    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(AppResources.ResId.recyclerView_product_validity);
        emptyView = (TextView) rootView.findViewById(AppResources.ResId.txt_product_no_data);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    private void loadProducts() {
        // Context and database name are read here, on the main thread while the fragment is
        // attached, so the background query needs no access to the fragment's resources.
        final Context context = getActivity();
        final String dbName = getResources().getString(AppResources.ResString.student_db_name);

        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                return queryProducts((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                updateView((String) o);
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected String queryProducts(Void... params) {
                // Runs off the main thread; the query is keyed by the user code that AppUtils
                // returns for this context.
                mProductList = DatabaseController.getInstance(context).getDatabase(dbName).getUserProducts(AppUtils.getUserCode(context));
                // The returned string is only passed through to updateView, which does not use it.
                return "";
            }

            protected void updateView(String result) {
                // Only a non-null empty list shows the empty text; a null list falls through to
                // the else branch and is handed to the adapter as is.
                if(mProductList != null && mProductList.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }else{
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    mProductAdapter.setProducts(mProductList);
                    mProductAdapter.notifyDataSetChanged();
                }
            }

        }.execute(new Void[0]);

    }
}
