/*
 * Hosts the HR home screen: a navigation drawer whose header and items lead to ten pages, each
 * built by createFragment from the static currentPage and given the session's user id or
 * department. Header clicks, back presses, navigateTo and refreshFragment all set currentPage and
 * currentTag and then call showSelectedFragment, which checks the menu item, sets the title and
 * replaces the frame's fragment unless one with that tag is already attached. onCreate reads
 * identity, photo and role flags from SessionData, hides drawer items by role and shows page 0 on
 * a fresh start. The options menu is inflated only on page 0.
 */
package hjc.it.mizan.Hr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;

import app.hr.fragments.AttendanceFragment;
import app.hr.fragments.EmployeeDetailsFragment;
import app.hr.fragments.HrMainFragment;
import app.hr.fragments.MailListFragment;
import app.hr.fragments.SlipPickerFragment;
import app.courts.judges.CourtsManagerFragment;
import app.hr.leaves.GeneralManagerFragment;
import app.hr.leaves2.LeavesFragment;
import app.hr.manager.ManagerTabsFragment;
import app.vacation.ui.VacationTabsFragment;
import app.core.model.Base64Decoder;
import app.core.model.SessionData;
import app.ui.navigation.DrawerToggle;
import app.ui.navigation.NavigationItemListener;
import app.ui.adapter2.CircleCropTransformation;
import app.ui.adapter2.DividerItemDecoration;
import app.ui.adapter2.PrefsHelper;

import hjc.it.mizan.Hr.Login;
import hjc.it.mizan.R;

import java.io.ByteArrayOutputStream;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.util.Objects;

/**
 * Main activity – hosts the navigation drawer and swaps fragments based on
 * {@link #currentPage} / {@link #currentTag}.
 */
public class MainActivity extends AppCompatActivity {

    // ── state ────────────────────────────────────────────────────────────────
    public static String  currentTag  = "home";
    /**
     * Page index shared by createFragment, the menu item index and the navTitles index; being
     * static, it keeps its value across instances of this activity while the process lives.
     */
    public static int     currentPage = 0;
    /**
     * Time in milliseconds of the last back press that only showed the exit toast; starting at 0
     * means the first such press never exits.
     */
    public static long    lastBackPressTime = 0;

    public boolean  returnHomeOnBack = true;   // if true, back-press goes to home first
    /**
     * Filled in onCreate from the Base64 text in SessionData.picture; photo is the bitmap decoded
     * from these bytes.
     */
    public byte[]   photoBytes;
    public Bitmap   photo;
    public String   userId;
    /**
     * Copied from SessionData.idCard and handed to page 5 as slipName.
     */
    public String   department;

    public Toolbar        toolbar;
    public Handler        handler;
    public DrawerLayout   drawerLayout;
    public NavigationView navigationView;
    public ProgressDialog progressDialog;
    public String[]       navTitles;

    public static boolean presidentMode;
    public PrefsHelper    prefs;

    public TextView  nameHeader;
    public ImageView profileImage;

    // ── factory: pick the right destination fragment ──────────────────────────

    public static Fragment createFragment(MainActivity host) {
        // Maps currentPage to a new fragment and hands it the host's userId, or the department for
        // page 5; for example, page 3 gives a LeavesFragment whose userId is the host's. Page 0
        // and any value outside 1–9 give HrMainFragment.
        switch (currentPage) {
            case 0:  return new HrMainFragment();
            case 1:  { EmployeeDetailsFragment f = new EmployeeDetailsFragment(); f.employeeId = host.userId; return f; }
            case 2:  { AttendanceFragment f = new AttendanceFragment(); f.empId = host.userId; return f; }
            case 3:  { LeavesFragment f = new LeavesFragment(); f.userId = host.userId; return f; }
            case 4:  { VacationTabsFragment f = new VacationTabsFragment();  f.employeeId = host.userId; return f; }
            case 5:  { SlipPickerFragment f = new SlipPickerFragment();  f.slipName = host.department; return f; }
            // employeeId is assigned through the class, so this value is shared by every
            // MailListFragment.
            case 6:  { MailListFragment f = new MailListFragment(); MailListFragment.employeeId = host.userId; return f; }
            case 7:  { ManagerTabsFragment f = new ManagerTabsFragment(); f.empId = host.userId; return f; }
            case 8:  { GeneralManagerFragment f = new GeneralManagerFragment(); f.employeeId = host.userId; return f; }
            case 9:  { CourtsManagerFragment f = new CourtsManagerFragment(); f.employeeId = host.userId; return f; }
            default: return new HrMainFragment();
        }
    }

    // ── navigation ────────────────────────────────────────────────────────────

    public final void showSelectedFragment() {
        // highlight the correct nav item
        if (currentPage == 1) {
            // Page 1 is what the drawer header opens; checks on items 0 to 9 are all cleared so no
            // item looks selected, and the menu needs at least ten items for this loop.
            for (int i = 0; i <= 9; i++) navigationView.getMenu().getItem(i).setChecked(false);
        } else {
            // Other pages check the item at index currentPage, and navTitles is read with the same
            // index, so menu order, title order and createFragment's page numbers must agree.
            navigationView.getMenu().getItem(currentPage).setChecked(true);
        }

        Objects.requireNonNull(getSupportActionBar()).setTitle(navTitles[currentPage]);

        if (getSupportFragmentManager().findFragmentByTag(currentTag) != null) {
            // fragment already on screen – just close the drawer
            drawerLayout.closeDrawers();
            return;
        }

        // The transaction is posted rather than run now, so createFragment reads currentPage and
        // currentTag as they stand when the message runs on the main thread, after this method
        // returns.
        handler.post(() -> {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tx = fm.beginTransaction();
            // fade animations for enter/exit, none for pop
            tx.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 0, 0);
            tx.replace(R.id.frame, createFragment(MainActivity.this), currentTag);
            // commitAllowingStateLoss does not throw when the activity state was already saved; in
            // that case the change may be lost if the activity is restored.
            tx.commitAllowingStateLoss();
        });

        drawerLayout.closeDrawers();
        // Rebuilds the options menu, so onCreateOptionsMenu can add or drop the main menu as the
        // page changes.
        invalidateOptionsMenu();
    }

    // ── back-press ────────────────────────────────────────────────────────────

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        // Example: from page 4 the first back press shows home; later presses follow the exit rule
        // below.
        if (returnHomeOnBack && currentPage != 0) {
            currentPage = 0;
            currentTag  = "home";
            showSelectedFragment();
            return;
        }
        // Example: a toast press at t=10000 ms stores 10000; another press at 11500 exits since
        // 12000 > 11500, while one at 12500 shows the toast again and stores 12500.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        } else {
            Toast.makeText(getBaseContext(), "أنقر مرة أخرى للخروج", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    // ── lifecycle ─────────────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedState) {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        prefs = new PrefsHelper();
        super.onCreate(savedState);

        // The login cookie manager becomes the process-wide default CookieHandler with every
        // cookie accepted, so java.net HTTP connections made later share its cookies.
        Login.cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(Login.cookieManager);

        SessionData host = getIntent().getParcelableExtra("UserInfo");
        this.userId   = SessionData.empId;
        presidentMode = SessionData.president;

        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogMizan);
        if (Build.VERSION.SDK_INT < 21) {
            // Before API 21 the spinner is recoloured by hand; mutate() gives this drawable its
            // own state so the tint does not spread to other ProgressBars sharing it.
            Drawable d = new ProgressBar(this).getIndeterminateDrawable().mutate();
            d.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(d);
        }

        this.setContentView(R.layout.activity_main_hr);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        toolbar = findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before showSelectedFragment runs, since that
        // sets the title through getSupportActionBar.
        setSupportActionBar(toolbar);

        handler     = new Handler();
        drawerLayout    = findViewById(R.id.drawer_layout);
        navigationView  = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        navTitles       = getResources().getStringArray(R.array.nav_item_activity_titles);

        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));

        // drawer open/close icon
        ActionBarDrawerToggle toggle = new DrawerToggle(this, this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        // set initial page
        if (savedState == null) {
            // Only a fresh start resets to home; handler, drawer, navigation view and titles are
            // all set above because showSelectedFragment uses each of them.
            currentPage = 0;
            currentTag  = "home";
            showSelectedFragment();
        }

        // header view
        nameHeader   = headerView.findViewById(R.id.txtnameheader);
        profileImage = headerView.findViewById(R.id.img_profile);
        try {
            // The header photo is read as Base64 from SessionData.picture. An empty result leaves
            // the default image.
            photoBytes = new Base64Decoder().decodeBase64(SessionData.picture);
            // A decoded bitmap is re-encoded as JPEG at quality 100 and loaded through Glide with
            // a circle crop, a half-size thumbnail first and full disk caching; any exception here
            // is printed and the default image stays.
            if (photoBytes.length > 0) {
                photo = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                RequestBuilder<Drawable> req = Glide.with(getApplicationContext()).load(out.toByteArray());
                DrawableTransitionOptions square = new DrawableTransitionOptions();
                DrawableCrossFadeFactory sizeOpt = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(false).build();
                square.crossFade(sizeOpt);
                req.transition(square);
                req.thumbnail(0.5f);
                req.transform(new CircleCropTransformation(getApplicationContext()))
                   .diskCacheStrategy(DiskCacheStrategy.ALL)
                   .into(profileImage);
            }
        } catch (Exception e) { e.printStackTrace(); }

        // The header text comes from SessionData.name. The underline and blue colour mark it as
        // clickable; it opens page 1.
        nameHeader.setText(SessionData.name);
        nameHeader.setPaintFlags(nameHeader.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        nameHeader.setTextColor(Color.BLUE);

        department = SessionData.idCard;

        // hide/show nav items based on role
        Menu menu = navigationView.getMenu();
        // Role flags apply in order: non-admins lose both manager items, role "133" loses
        // attendance and leave, and then the manager flag alone decides nav_general_managerr, so
        // an admin who is not a manager still has it hidden.
        if (SessionData.admin) {
            menu.findItem(R.id.nav_managerr).setVisible(true);
        } else {
            menu.findItem(R.id.nav_managerr).setVisible(false);
            menu.findItem(R.id.nav_general_managerr).setVisible(false);
        }
        if (SessionData.role.equals("133")) {
            menu.findItem(R.id.nav_attendance).setVisible(false);
            menu.findItem(R.id.nav_leave).setVisible(false);
        }
        if (SessionData.manager) {
            menu.findItem(R.id.nav_general_managerr).setVisible(true);
        } else {
            menu.findItem(R.id.nav_general_managerr).setVisible(false);
        }
        if (SessionData.judge) {
            menu.findItem(R.id.nav_courts_general).setVisible(true);
        } else {
            menu.findItem(R.id.nav_courts_general).setVisible(false);
        }

        // Tapping the header opens page 1 with tag "employee" through the same path as any other
        // page.
        headerView.setOnClickListener(v -> {
            currentPage = 1;
            currentTag  = "employee";
            showSelectedFragment();
        });

        // menu item decoration
        NavigationMenuView navMenuView = (NavigationMenuView) navigationView.getChildAt(0);
        navMenuView.addItemDecoration(new DividerItemDecoration(this));

        // A recreated screen's restored page has lost the id that createFragment gave it, so the
        // page is made again.
        if (savedState != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, createFragment(this), currentTag).commit();
        }
    }

    // ── helpers called by fragments ───────────────────────────────────────────

    public static void refreshFragment(MainActivity activity) {
        // With the tag unchanged, showSelectedFragment finds the fragment already attached and
        // only closes the drawer, so this does not rebuild the current page.
        activity.showSelectedFragment();
    }

    /**
     * The tag decides whether a new fragment is made, so each page needs its own tag for a switch
     * to take effect.
     */
    public void navigateTo(int page, String tag) {
        currentPage = page;
        currentTag  = tag;
        showSelectedFragment();
    }

    // ── options menu ──────────────────────────────────────────────────────────

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only page 0 gets the main menu; other pages get no items.
        if (currentPage == 0) getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout) {
            // Logout writes null to the saved username, password and UserID, then starts
            // hjc.it.mizan.MainActivity, a different class from this one, and closes this screen.
            prefs.putString(MainActivity.this.getApplicationContext(), "username", null);
            prefs.putString(MainActivity.this.getApplicationContext(), "password", null);
            prefs.putString(MainActivity.this.getApplicationContext(), "UserID", null);
            startActivity(new Intent(getBaseContext(), hjc.it.mizan.MainActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the default state is saved; on recreation onCreate rebuilds the page from the
        // static currentPage and currentTag.
        super.onSaveInstanceState(outState);
    }
}
