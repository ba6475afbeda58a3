package app.hr.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.model.SessionData;

import hjc.it.mizan.Hr.activity.MainActivity;
import hjc.it.mizan.R;

import java.util.Objects;

/**
 * Home screen with three role-dependent tiles. Their icons, captions and click targets depend on
 * the SessionData flags and role.
 */
public class HrMainFragment extends Fragment implements View.OnClickListener {
    public TextView Username;
    public TextView Last_login;
    /**
     * Captions of the three tiles, set from the session flags in onCreateView.
     */
    public TextView t1;
    public TextView t2;
    public TextView t3;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_hr_main, container, false);
        Username =  view.findViewById(R.id.txtusername);
        Last_login = view.findViewById(R.id.txt_last_login);

        t1 = view.findViewById(R.id.textView25);
        t2 =  view.findViewById(R.id.textView14);
        t3 =  view.findViewById(R.id.textView27);
        TextView t4 = view.findViewById(R.id.textView28);

        ImageView img_1 =  view.findViewById(R.id.Img_Case);
        ImageView img_2 =  view.findViewById(R.id.Img_Hearing);
        ImageView img_search = view.findViewById(R.id.Img_Search);
        ImageView img_sec = view.findViewById(R.id.Img_Sec);

        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        img_search.setOnClickListener(this);
        img_sec.setOnClickListener(this);

        // Only the label prefixes are brown; the session values are black. Each prefix span covers
        // its whole text: "مرحباً: " is 8 characters and "آخر دخول: " is 10. Any exception,
        // such as a null empId or lastLogin, silently abandons the rest of this block and can
        // leave the labels partly set.
        try{
            SpannableString spanString = new SpannableString("مرحباً: ");
            spanString.setSpan(new ForegroundColorSpan(Color.rgb(154, 46, 0)), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString spanString1 = new SpannableString("آخر دخول: ");
            spanString1.setSpan(new ForegroundColorSpan(Color.rgb(154,46,0)), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString UserName = new SpannableString(SessionData.empId + " ");
            // The span stops before the appended space. For example, "abc " colors characters 0 to
            // 2.
            UserName.setSpan(new ForegroundColorSpan(Color.BLACK), 0, SessionData.empId.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString LastLoginText = new SpannableString(SessionData.lastLogin + " ");
            LastLoginText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, SessionData.lastLogin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            Username.setText(spanString);
            Username.append(UserName);

            Last_login.setText(spanString1);
            Last_login.append(LastLoginText);
            Last_login.setBackgroundResource(R.color.tabs);
        } catch (Exception exception) {
        }

        // Branch order sets the priority. Plain role-133 users (no admin or manager flag) come
        // first, then the president flag, then manager+admin+judge, then manager+admin, then
        // admin+judge, then admin, then judge alone. Reordering changes which tiles a user
        // with several flags sees. A user who matches no branch keeps the layout's defaults.
        if (SessionData.role.equals("133") && SessionData.admin != true && SessionData.manager != true) {
            img_1.setImageResource(R.drawable.ic_info);
            t1.setText(getString(R.string.nav_employee_details));

            img_2.setImageResource(R.drawable.ic_vacation);
            t2.setText(getString(R.string.nav_vacations));

            img_sec.setImageResource(R.drawable.ic_salary);
            t3.setText(getResources().getText(R.string.nav_salary));
        } else {
            if (SessionData.president == true) {
                img_1.setImageResource(R.drawable.ic_manager1);
                t1.setText(getString(R.string.nav_manager));
                img_2.setImageResource(R.drawable.ic_judge);
                t2.setText(getString(R.string.nav_courts_general));
                img_sec.setImageResource(R.drawable.ic_general);
                t3.setText(getString(R.string.nav_general_manager));
            } else {
                if (SessionData.manager == true && SessionData.admin == true && SessionData.judge == true) {
                    img_sec.setBackgroundResource(R.drawable.ic_general);
                    t3.setText(getString(R.string.nav_general_manager));
                    img_2.setBackgroundResource(R.drawable.ic_judge);
                    t2.setText(getString(R.string.nav_courts_general));
                    img_1.setImageResource(R.drawable.ic_manager1);
                    t1.setText(getString(R.string.nav_manager));
                } else {
                    if (SessionData.manager == true && SessionData.admin == true) {
                        img_sec.setImageResource(R.drawable.ic_vacation);
                        t3.setText(getString(R.string.nav_vacations));
                        img_2.setImageResource(R.drawable.ic_general);
                        t2.setText(getString(R.string.nav_general_manager));
                        img_1.setImageResource(R.drawable.ic_manager1);
                        t1.setText(getString(R.string.nav_manager));
                    } else {
                        if (SessionData.admin == true && SessionData.judge == true) {
                            img_1.setImageResource(R.drawable.ic_manager1);
                            t1.setText(getString(R.string.nav_manager));
                            img_2.setImageResource(R.drawable.ic_judge);
                            t2.setText(getString(R.string.nav_courts_general));
                            img_sec.setImageResource(R.drawable.ic_vacation);
                            t3.setText(getString(R.string.nav_vacations));
                        } else {
                            if (SessionData.admin == true) {
                                img_1.setImageResource(R.drawable.ic_manager1);
                                t1.setText(getString(R.string.nav_manager));
                                img_2.setImageResource(R.drawable.ic_attendance1);
                                t2.setText(getString(R.string.nav_attendance));
                                img_sec.setImageResource(R.drawable.ic_vacation);
                                t3.setText(getString(R.string.nav_vacations));
                            } else {
                                // Only the second tile changes here; the first and third keep
                                // their layout defaults.
                                if (SessionData.judge == true) {
                                    img_2.setImageResource(R.drawable.ic_judge);
                                    t2.setText(getString(R.string.nav_courts_general));
                                }
                            }
                        }
                    }
                }
            }
        }

        return view;
    }

    /**
     * Destinations have their own flag order, apart from the caption order in onCreateView. Change
     * both together to keep a tile's caption and target in step. Every call needs getActivity() to be
     * non-null and to be a MainActivity. requireNonNull throws if the fragment is detached, and
     * the cast fails for any other host.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Img_Case) {
            // Any of the manager, admin or president flags takes priority over the role check.
            if (SessionData.manager == true || SessionData.admin == true || SessionData.president == true) {
                ((MainActivity) Objects.requireNonNull(getActivity())).navigateTo(7, "manager");
            } else {
                if (SessionData.role.equals("133")) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).navigateTo(1, "employee");
                } else {
                    ((MainActivity) Objects.requireNonNull(getActivity())).navigateTo(2, "attendance");
                }
            }
        }

        if (v.getId() == R.id.Img_Hearing) {
            // judge is checked first, so every judge goes to "courts" from this tile,
            // whatever their manager or admin flags.
            if (SessionData.judge == true) {
                ((MainActivity) Objects.requireNonNull(getActivity())).navigateTo(9, "courts");
            } else {
                if (SessionData.manager == true) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).navigateTo(8, "Generalmanager");
                } else {
                    if (SessionData.admin == true) {
                        ((MainActivity) Objects.requireNonNull(getActivity())).navigateTo(2, "attendance");
                    } else {
                        if (SessionData.role.equals("133")) {
                            ((MainActivity) Objects.requireNonNull(getActivity())).navigateTo(4, "vacations");
                        } else {
                            ((MainActivity) Objects.requireNonNull(getActivity())).navigateTo(3, "leaves");
                        }
                    }
                }
            }
        }

        if (v.getId() == R.id.Img_Search) {
            ((MainActivity) Objects.requireNonNull(getActivity())).navigateTo(6, "mail");
        }

        if (v.getId() == R.id.Img_Sec) {
            // && binds tighter than ||. This branch needs either manager, admin and judge all
            // together, or president alone: their third tile is captioned general manager.
            if (SessionData.manager == true  && SessionData.admin == true  && SessionData.judge == true ||
                    SessionData.president == true) {
                ((MainActivity) Objects.requireNonNull(getActivity())).navigateTo(8, "Generalmanager");
            } else {
                if (SessionData.role.equals("133")) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).navigateTo(5, "salary");
                } else {
                    ((MainActivity) Objects.requireNonNull(getActivity())).navigateTo(4, "vacations");
                }
            }
        }
    }
}
