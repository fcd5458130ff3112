/*
 * Builds an ECG card that lists existing recordings in a three-column grid or, when there are
 * none, shows an empty-state container instead. Tapping either card view calls
 * openAliveCoreCardia, which a subclass supplies. prepareToRecord shows a blocking progress
 * dialog, requests a JWT over Retrofit and initializes EvdaBexKitLite with it, running the given
 * Runnable only after that setup succeeds. notifyingAdapter refreshes the recording grid after its
 * list changes.
 */
package com.torvovel.esharapp.cards;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.api.EvdaBexKitLite;
import com.evdabex.api.EvdaBexServer;
import com.evdabex.api.InitListener;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.alivecorimplementation.RestClient;
import com.torvovel.esharapp.alivecorimplementation.TokenRequest;
import com.torvovel.esharapp.alivecorimplementation.TokenResponse;
import com.torvovel.esharapp.cardsAdapter.EcgAdapter;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.model.CategoryItemName;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ECGCards implements View.OnClickListener {

    private Context context;
    private CategoryItemName categoryItemName;
    private LayoutInflater layoutInflater;
    private RecyclerView rvListData;
    private RelativeLayout rl_list_containor;
    private RelativeLayout rl_list_containor_1;
    private GridLayoutManager gridLayoutManager;
    private EcgAdapter ecgAdapter;

    public ECGCards(Context context, CategoryItemName categoryItemName) {
        this.context = context;
        this.categoryItemName = categoryItemName;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Three columns for the recording thumbnails; the manager is made once and attached when
        // the list is non-empty.
        gridLayoutManager=new GridLayoutManager(context,3);
    }

    public View createEcgCards() {
        View view = layoutInflater.inflate(R.layout.ecg_card, null);
        rl_list_containor = view.findViewById(R.id.rl_list_containor);
        rl_list_containor_1 = view.findViewById(R.id.rl_list_containor_1);
        TextView tv_name = view.findViewById(R.id.tv_item_name);
        CardView cardView = view.findViewById(R.id.cv_ecg);
        CardView cardView_1 = view.findViewById(R.id.cv_ecg_1);
        tv_name.setText(categoryItemName.getItemName());
        // The two card views sit in the two containers, so one of them is tappable whichever state
        // is shown.
        cardView.setOnClickListener(this::onClick);
        cardView_1.setOnClickListener(this::onClick);
        rvListData=view.findViewById(R.id.rvListData);
        setAdapter();
        return view;
    }

    private void setAdapter() {

        // A null or empty list shows the second container, and ecgAdapter is then never assigned.
        if (categoryItemName.getMultiMediaVOList()!=null && categoryItemName.getMultiMediaVOList().size()>0){
            rl_list_containor.setVisibility(View.VISIBLE);
            rl_list_containor_1.setVisibility(View.GONE);
            ecgAdapter =new EcgAdapter(context,categoryItemName.getMultiMediaVOList()) {
                @Override
                public void onItemClick(MultiMediaVO obj) {

                }
            };
            rvListData.setAdapter(ecgAdapter);
            rvListData.setLayoutManager(gridLayoutManager);
        }else {
            rl_list_containor.setVisibility(View.GONE);
            rl_list_containor_1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_ecg:
            case R.id.cv_ecg_1:
                openAliveCoreCardia();
                break;
        }
    }

    /*
    Internal helper method that requests a token from EvdaBex
    and initializes the Lite Kit with it.
     */
    private void prepareToRecord(Runnable onInit) {

        //Create an indeterminate progress dialog shown to the user while
        // we complete the token request.
        final ProgressDialog dialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        dialog.setMessage(context.getString(R.string.ecg_monitoring_processing));
        // The dialog is centred before it is shown.
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The user cannot close this dialog; only the callbacks below dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        //Create a token request and a rest client to make a token request to EvdaBex to get a JWT token.
        TokenRequest tokenRequest = new TokenRequest();
        tokenRequest.setPartnerId("YOUR_PARTNER_ID");
        tokenRequest.setBundleId("bid1");
        tokenRequest.setPatientMrn("Patient1");
        tokenRequest.setTeamId("YOUR_TEAM_ID");

        RestClient restClient = new RestClient();
        // Sent asynchronously below; the JWT from the response is needed to initialize
        // EvdaBexKitLite.
        Call<TokenResponse> call = restClient.getApi().token(tokenRequest);

        //Make an Async call to the server to get a token response, and parse the JWT string.
        call.enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                // Logs the parsed body, which is null when the request did not succeed.
                Log.d("MainActivity", "Response is " + response.body());
                // A non-2xx code or empty body closes the dialog and stops there; onInit is not
                // run.
                if (!response.isSuccessful() || response.body() == null) {
                    dialog.dismiss();
                    Log.e("MainActivity", "Token request failed with code " + response.code());
                    return;
                }
                String token = response.body().getJwt();

                //With the token in hand, we can now initialize the EvdaBex API.
                EvdaBexKitLite.initialize(context, token, new InitListener() {
                    @Override
                    public void onInitComplete() {
                        dialog.dismiss();
                        // The Runnable runs only after initialization completes and the dialog has
                        // closed.
                        onInit.run();
                    }

                    @Override
                    public void onInitError(Throwable throwable) {
                        // On an initialization error the dialog closes and onInit is never run.
                        dialog.dismiss();
                        Log.e("MainActivity", "Error initializing EvdaBexKitLite", throwable);
                    }
                }, EvdaBexServer.STAGING, "MyApplication", true);
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                // Network or conversion failures close the dialog too, so no path leaves it
                // showing.
                dialog.dismiss();
                Log.e("MainActivity", "Error is ", t);
            }
        });
    }


    /**
     * Only valid after createEcgCards found a non-empty list, because only then is ecgAdapter
     * assigned.
     */
    public void notifyingAdapter() {
        ecgAdapter.notifyDataSetChanged();
    }

    /**
     * Called for taps on either card view; the subclass decides how recording starts.
     */
    public abstract void openAliveCoreCardia();
}
