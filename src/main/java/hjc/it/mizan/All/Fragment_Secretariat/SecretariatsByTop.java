/*
 * Shows the most recent records, as many as topCount. When the fragment is both resumed and
 * visible and a network is connected, it loads with a count of 10. The user can type another
 * count, with Arabic-Indic or ASCII digits, and submit reloads with it. TopLoader fetches the
 * records through WebService, replaces the contents of tops, which the adapter shows, and calls
 * restartLogin on the host when the first record carries an error. Tapping a row opens
 * Secretariat_Activity with that record and the user.
 */
package hjc.it.mizan.All.Fragment_Secretariat;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;

import app.data.prefs.Secretariat;
import app.data.prefs.UserInfo;

import hjc.it.mizan.Adapter.SecretariatsRecyclerAdapter;
import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.All.Secretariat_Activity;
import hjc.it.mizan.Connection.WebService;
import hjc.it.mizan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class SecretariatsByTop extends Fragment {
    /**
     * As in SecretariatsByCase, a load starts from whichever of onResume and
     * setUserVisibleHint(true) comes second.
     */
    private Boolean visibleToUser = false, resumed = false;
    private View rootView;
    @BindView(R.id.main_recycler)
    public RecyclerView mRecyclerView;
    @BindView(R.id.txttopx)
    EditText txttop;
    private SecretariatsRecyclerAdapter adapter;
    /**
     * Static, so all instances share it. Each automatic load resets it to 10, so a count the user
     * typed lasts only until the next resume or visibility change.
     */
    private static int topCount;
    private final ArrayList<Secretariat> tops = new ArrayList<>();
    private ProgressDialog progressDialog;
    private UserInfo user;
    /** The last load started; cancelled when the view goes. */
    private TopLoader task;

    /** The framework recreates the fragment (rotation, restore) through this one; onCreateView then takes the host's signed-in user. */
    public SecretariatsByTop() {
    }

    @SuppressLint("ValidFragment")
    public SecretariatsByTop(UserInfo user){
        this.user = user;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (visibleToUser) {
            if(isNetworkAvailable()) {
                // An automatic load always asks for 10, whatever count was typed before.
                topCount=10;
                task = new TopLoader();
                task.execute("");
            } else {
                showNoConnectionMessage();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running when the view goes (the screen is left or recreated) would end on
        // a detached fragment: it is cancelled and its dialog closed. onResume loads again.
        if (task != null) task.cancel(true);
        // The dialog is built in onCreateView, which always runs before this.
        progressDialog.dismiss();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (resumed && visibleToUser) {
            if(isNetworkAvailable()) {
                topCount=10;
                task = new TopLoader();
                task.execute("");
            } else {
                showNoConnectionMessage();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_secretariats_top, container, false);
        ButterKnife.bind(this, view);
        // Used when the framework built the fragment through the no-argument constructor. The host
        // must be a MainActivity, or the cast throws.
        if (user == null) user = ((MainActivity) Objects.requireNonNull(getActivity())).loginObject;
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new SecretariatsRecyclerAdapter(tops);
        mRecyclerView.setAdapter(adapter);
        rootView = view.findViewById(R.id.frame);
        progressDialog = new ProgressDialog(getContext(),R.style.MyAlertDialogMizan);
        /*---------------to changing progress bar color-------------------*/
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = new ProgressBar(getContext()).getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }
        // The listener is typed as SecretariatsByTopListener, which extends the adapter's
        // ItemClickListener, and it reports rows by position only.
        adapter.listener = new SecretariatsByTopListener() {
            @Override
            public void onItemClicked(int position) {
                // A tap opens the record's screen, as in SecretariatsByCase.
                Intent secIntent = new Intent(getActivity(), Secretariat_Activity.class);
                secIntent.putExtra("Secrt_object", adapter.items.get(position));
                // The user is sent as a Parcelable, so UserInfo must implement Parcelable or this
                // cast throws.
                secIntent.putExtra("User_object", (Parcelable) user);
                startActivity(secIntent);
            }

            @Override
            public void onItemLongClicked(int position) {
            }
        };
        return view;

    }

    /**
     * Fetches topCount records off the main thread. hasResults becomes true only for a non-null,
     * non-empty array, and any exception leaves it false.
     */
    public class TopLoader extends AsyncTask<String, String, Secretariat[]> {
        Secretariat[] tops;
        boolean hasResults = false;

        @Override
        protected void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Secretariat[] doInBackground(String... strings) {
            try {
                WebService ss = new WebService();
                tops = ss.getTopSecs(topCount, user);
                if (tops != null && tops.length > 0)
                    hasResults = true;
            } catch (Exception e) {
                e.printStackTrace();
                tops = null;
            }
            return tops;
        }

        @Override
        protected void onPostExecute(Secretariat[] tops) {
            progressDialog.dismiss();
            if (hasResults) {
                // A non-null error on the first record is taken as a problem with the sign-in, so
                // the host restarts login.
                if (tops[0].error != null) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).restartLogin();
                } else {
                    // This clears tops before the row-removal loop, unlike SecretariatsByCase,
                    // which clears its list after the loop. The loop ends only when getItemCount
                    // reaches 0.
                    SecretariatsByTop.this.tops.clear();
                    SecretariatsRecyclerAdapter tmp = adapter;
                    while (tmp.getItemCount() > 0) {
                        Secretariat secretariat = tmp.items.get(0);
                        int position = tmp.items.indexOf(secretariat);
                        if (position > -1) {
                            tmp.items.remove(position);
                            tmp.notifyItemRemoved(position);
                        }
                    }
                    SecretariatsByTop.this.tops.addAll(Arrays.asList(tops));
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Shown for an empty result, a null result or a failed call alike.
                Snackbar.make(rootView, getResources().getString(R.string.no_data), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true only when a ConnectivityManager exists and the active network is both available
     * and connected. getActivity() must be non-null here.
     */
    public Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
        }
        return false;
    }

    public void showNoConnectionMessage() {
        Toast myToast = Toast.makeText(getActivity(), getResources().getString(R.string.connection_reqd), Toast.LENGTH_SHORT);
        myToast.show();
    }

    @OnClick(R.id.btnget)
    void submit() {
        // Built up one char at a time, so it holds the ASCII form of what was typed.
        String NewValue = "";
        String getTxt = txttop.getText().toString();
        if (!getTxt.trim().isEmpty()) {
            // map Arabic-Indic digits to ASCII digits
            for (char c : getTxt.toCharArray()) {
                // Arabic-Indic digits run from 1632 to 1641, and 1632 minus 1584 is 48, the code
                // of '0'. For example, '٢' (1634) becomes 50, which is '2', so "٢٥" becomes "25".
                if (c >= 1632 && c <= 1641) c -= 1584;
                NewValue += c;
            }
            // Only all-digit input with a value other than 0 starts a load. "0", "00", letters and
            // inner spaces are ignored without any message.
            if (NewValue.matches("[0-9]+") && Integer.parseInt(NewValue) != 0) {
                topCount = Integer.parseInt(NewValue);
                if(isNetworkAvailable()) {
                    task = new TopLoader();
                    task.execute("");
                } else {
                    showNoConnectionMessage();
                }
            }
        }
    }

    /** What a row of the list calls, with its position: a tap and a long press. */
    public interface SecretariatsByTopListener extends SecretariatsRecyclerAdapter.ItemClickListener {
        /**
         * position is an index into adapter.items, and onCreateView's handler reads the record
         * from there.
         */
        void onItemClicked(int position);

        void onItemLongClicked(int position);
    }
}
