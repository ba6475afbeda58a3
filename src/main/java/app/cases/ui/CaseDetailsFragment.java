/*
 * Shows one case's details as an expandable list, mapping each group title to a list of child
 * strings taken from the CaseRecord. onCreateView picks the set of groups from the case number:
 * without a hyphen it builds two groups, and with a hyphen it builds six groups that hold more
 * fields. The creator must set caseItem and caseInfo before the view is created, because
 * onCreateView reads caseItem.caseNumber with no null check. onStart and onStop switch the action
 * bar's up/home display and the options menu on and off, and onStart sets the toolbar title on the
 * host MainActivity.
 */
package app.cases.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;

import app.data.prefs.CaseRecord;
import app.data.prefs.UserInfo;
import app.ui.adapter.CaseExpandableAdapter;

import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class CaseDetailsFragment extends Fragment {

   /**
    * Must be set before onCreateView; every group's children are read straight from it.
    */
   public CaseRecord caseItem;
   public List<String> groupTitles;
   /**
    * Only passed on to the adapter.
    */
   public UserInfo caseInfo;
   public ExpandableListView detailsList;
   /**
    * Host activity, cached in onCreateView and reassigned in onStop; onStart uses this cached
    * value for the action bar.
    */
   public AppCompatActivity activity;

   @Override
   public View onCreateView(LayoutInflater inflater,
                 ViewGroup container, Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.fragment_details, container, false);
      activity = (AppCompatActivity) getActivity();
      // requireNonNull makes a missing action bar fail at once here, so the second call below can
      // assume it exists.
      Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
      activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
      setHasOptionsMenu(true);
      // This local shadows the field so that MainActivity's toolbarTitle can be reached; the cast
      // throws if the host is another activity.
      MainActivity activity = (MainActivity) getActivity();
      String title = getResources().getString(R.string.details);
      activity.toolbarTitle.setText(title);

      groupTitles = new ArrayList<>();
      // A hyphen in the case number selects the six-group layout. For example, "123" gives only
      // groups 0 and 1, while "12-3" gives all six.
      if (!caseItem.caseNumber.contains("-")) {
         groupTitles.add("عن الدعوى");
         groupTitles.add("الأطراف");
      } else {
         groupTitles.add("عن الدعوى");
         groupTitles.add("معلومات النيابة");
         groupTitles.add("معلومات الشرطة");
         groupTitles.add("الأطراف");
         groupTitles.add("الهيئة الحاكمة");
         groupTitles.add("ملاحظات");
      }
      // Keyed by the title strings, so the titles must be distinct; the adapter takes its order
      // from groupTitles and its children from this map.
      HashMap<String, List<String>> childList = new HashMap<>();


      // Type and subject are always shown, and the other five fields are added only for a
      // hyphenated number, so this group has 2 or 7 children.
      List<String> dcaseTitle = new ArrayList<>();
            dcaseTitle.add(caseItem.caseType);
            dcaseTitle.add(caseItem.caseSubject);
      if (caseItem.caseNumber.contains("-")) {
               dcaseTitle.add(caseItem.caseStatus);
               dcaseTitle.add(caseItem.caseDate);
               dcaseTitle.add(caseItem.courtName);
               dcaseTitle.add(caseItem.circuit);
               dcaseTitle.add(caseItem.nextSession);
      }

      // These lists are built in both cases, but they are put in the map only in the hyphen branch
      // below.
      List<String> caseDoc = new ArrayList<>();
            caseDoc.add(caseItem.prosecutionInfo);

            List<String> caserem = new ArrayList<>();
            caserem.add(caseItem.policeInfo);

      List<String> caseagent = new ArrayList<>();
      if (!caseItem.caseNumber.contains("-")) {
         caseagent.add(caseItem.plaintiff);
      } else {
         caseagent.add(caseItem.plaintiff);
         caseagent.add(caseItem.defendant);
         caseagent.add(caseItem.plaintiffLawyer);
         caseagent.add(caseItem.defendantLawyer);
      }

      List<String> caseCourtarticle = new ArrayList<>();
            caseCourtarticle.add(caseItem.presidingJudge);
            caseCourtarticle.add(caseItem.leftJudge);
            caseCourtarticle.add(caseItem.rightJudge);
            caseCourtarticle.add(caseItem.courtClerk);

            List<String> caseObser = new ArrayList<>();
            caseObser.add(caseItem.notes);

      // The indexes must match the groupTitles order built above: with two titles only get(0) and
      // get(1) exist, so the six puts must stay inside the hyphen branch.
      if (!caseItem.caseNumber.contains("-")) {
         childList.put(groupTitles.get(0), dcaseTitle);
         childList.put(groupTitles.get(1), caseagent);
      } else {
         childList.put(groupTitles.get(0), dcaseTitle);
         childList.put(groupTitles.get(1), caseDoc);
         childList.put(groupTitles.get(2), caserem);
         childList.put(groupTitles.get(3), caseagent);
         childList.put(groupTitles.get(4), caseCourtarticle);
         childList.put(groupTitles.get(5), caseObser);
      }

      detailsList = rootView.findViewById(R.id.expandableListView);
      // The adapter also receives the whole case and user, besides the titles and child lists.
      CaseExpandableAdapter adapter = new CaseExpandableAdapter(getActivity(), groupTitles, childList, caseItem, caseInfo);
      detailsList.setAdapter(adapter);

      return rootView;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public void onDetach() {
      super.onDetach();
   }

   @Override
   public void onStop() {
      super.onStop();
      // Refreshes the cached activity from getActivity(), then clears the up and home indicators
      // and drops the options menu while the fragment is stopped.
      Objects.requireNonNull((activity = (AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
      activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
      setHasOptionsMenu(false);
   }

   @Override
   public void onStart() {
      super.onStart();
      // The title is set again on every start, so it is restored when the user comes back to this
      // screen; the action bar calls use the field set in onCreateView.
      MainActivity activity = (MainActivity) Objects.requireNonNull(getActivity());
      String title = getResources().getString(R.string.details);
      activity.toolbarTitle.setText(title);
      Objects.requireNonNull(this.activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
      this.activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
      setHasOptionsMenu(true);
   }
}
