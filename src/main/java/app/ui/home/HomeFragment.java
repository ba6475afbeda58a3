/*
 * Home screen: greets the signed-in user by name with the time of their last login, and turns four
 * images into shortcuts to the cases, hearings, search and secretariat screens. Each shortcut
 * builds the target fragment, gives it the same UserInfo through that fragment's own field, and
 * opens it through showFragment. showFragment replaces R.id.frame with slide animations and adds a
 * back stack entry, so back returns home. onStart sets the toolbar title each time the screen
 * comes back.
 */
package app.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import app.data.prefs.UserInfo;
import app.cases.ui.CaseTabsFragment;
import app.hearing.ui.HearingTabsFragment;
import app.ui.secretariat.SecretariatTabsFragment;

import hjc.it.mizan.All.Fragment_Search;
import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.R;

import java.util.Objects;

public class HomeFragment
      extends Fragment
      implements View.OnClickListener {

   public UserInfo caseInfo;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.activity_main, container, false);
      TextView username = v.findViewById(R.id.txtusername);
      TextView msg = v.findViewById(R.id.txt_last_login);
      // The system recreates this fragment without caseInfo: it takes the host's signed-in user.
      if (caseInfo == null) caseInfo = ((MainActivity) Objects.requireNonNull(getActivity())).loginObject;
      // Any exception in this block is ignored and the view is still returned; because the
      // listeners are set after the spans, a null name or login time leaves the images without
      // click handling.
      try {
         SpannableString s1 = new SpannableString("مرحباً: ");
         // The span end offsets are fixed to the label lengths (8 and 10), so they must change
         // with the label text.
         s1.setSpan(new ForegroundColorSpan(Color.rgb(154,46,0)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         SpannableString s2 = new SpannableString("آخر دخول: ");
         s2.setSpan(new ForegroundColorSpan(Color.rgb(154,46,0)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         SpannableString s3 = new SpannableString(caseInfo.userName + " ");
         // The name and login spans end before the appended space, so only the value itself is
         // coloured black.
         s3.setSpan(new ForegroundColorSpan(Color.BLACK), 0, caseInfo.userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         SpannableString s4 = new SpannableString(caseInfo.lastLogin + " ");
         s4.setSpan(new ForegroundColorSpan(Color.BLACK), 0, caseInfo.lastLogin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         ImageView case_img = v.findViewById(R.id.Img_Case);
         ImageView hearing_img = v.findViewById(R.id.Img_Hearing);
         ImageView search_img = v.findViewById(R.id.Img_Search);
         ImageView sec_img = v.findViewById(R.id.Img_Sec);
         case_img.setOnClickListener(this);
         hearing_img.setOnClickListener(this);
         search_img.setOnClickListener(this);
         sec_img.setOnClickListener(this);
         username.setText(s1);
         username.append(s3);
         msg.setText(s2);
         msg.append(s4);
         msg.setBackgroundResource(R.color.tabs);
      } catch (Exception ignore) { }
      return v;
   }

   @Override
   public void onStart() {
      super.onStart();
      MainActivity activity = (MainActivity) Objects.requireNonNull(getActivity());
      String title = getResources().getString(R.string.nav_home);
      activity.toolbarTitle.setText(title);
   }

   /**
    * Uses the parent manager and tags the fragment by its class's simple name; the last two
    * animations play when the entry is popped.
    */
   public final void showFragment(Fragment fragment) {
      FragmentManager fm = getParentFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
      ft.replace(R.id.frame, fragment, fragment.getClass().getSimpleName());
      ft.addToBackStack(null);
      ft.commit();
   }

   @Override
   public void onClick(View v) {
      // The ids are distinct, so at most one of these separate checks matches a given click.
      if (v.getId() == R.id.Img_Case) {
         CaseTabsFragment fragment = new CaseTabsFragment();
         fragment.caseInfo = caseInfo;
         showFragment(fragment);
      }
      if (v.getId() == R.id.Img_Hearing) {
         HearingTabsFragment fragment = new HearingTabsFragment();
         fragment.filter = caseInfo;
         showFragment(fragment);
      }
      if (v.getId() == R.id.Img_Search) {
         Fragment_Search fragment = new Fragment_Search();
         fragment.user = caseInfo;
         showFragment(fragment);
      }
      if (v.getId() == R.id.Img_Sec) {
         SecretariatTabsFragment fragment = new SecretariatTabsFragment();
         fragment.session = caseInfo;
         showFragment(fragment);
      }
   }

}
