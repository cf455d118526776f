/*
 * Shows one guide article: its title, date, header image and HTML body, alongside a navigation
 * drawer that lists the user's active plants. The post arrives either as a Parcelable "Post" extra
 * or, when that is absent, is fetched from a WordPress REST endpoint using the "id" extra; both
 * paths end in inflateArticle. The shared-element enter transition is postponed in onCreate and
 * resumed once the header image loads or fails, or when the fetch fails. The drawer menu is built
 * only after both the active plant list and the profile have delivered a value.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.navigation.NavigationView;

import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlantsViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Guides;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Profile;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ProfileViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.DataFetcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ArticleActivity extends AppCompatActivity implements
    NavigationView.OnNavigationItemSelectedListener {
  public ActivePlantsViewModel mActivePlantsViewModel;
  public ProfileViewModel mProfileViewModel;
  Guides post;
  ArrayList<ActivePlants> aplist;
  Profile profile;

  ImageView articleImage;
  DrawerLayout drawer;
  NavigationView navigationView;
  TextView articleTitle, articleDate;
  WebView articleContent;
  View articleGradient;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before super.onCreate and setContentView add any content,
    // otherwise requestFeature throws.
    getWindow().requestFeature(android.view.Window.FEATURE_ACTIVITY_TRANSITIONS);
    getWindow().setAllowEnterTransitionOverlap(true);
    getWindow().setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.shared_element_transation));
    // Holds the entry animation until the header image is ready, so the shared element animates to
    // the final picture.
    postponeEnterTransition();
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_article);
    aplist = new ArrayList<>();
    profile = new Profile();

    // getExtras() is used without a null check, so every caller must pass either "Post" or "id".
    post = getIntent().getExtras().getParcelable("Post");
    if (post == null) {
      String url = "http://www.plantcare.example/wp-json/wp/v2/posts/" +
          getIntent().getExtras().getString("id") +
          "?_fields=id,title,featured_media,fimg_url,content,date&categories=109";
      JsonObjectRequest getPost = new JsonObjectRequest(Request.Method.GET, url, null,
          response -> {
            // The screen may be gone before the post arrives
            if (isDestroyed()) return;
            try {
              Guides tempPost = new Guides();
              tempPost.setId(response.getInt("id"));
              tempPost.setTitle(response.getJSONObject("title").getString("rendered"));
              tempPost.setImageUrl(response.getString("fimg_url"));
              tempPost.setContent(response.getJSONObject("content").getString("rendered"));
              // A REST date of the form "YYYY-MM-DDThh:mm:ss" is shown as "YYYY-MM-DD hh:mm:ss".
              tempPost.setDate(response.getString("date").replace("T", " "));
              post = tempPost;
              inflateArticle();
            } catch (JSONException e) {
              e.printStackTrace();
              // On a parse error inflateArticle is never reached, so the views stay unfilled; the
              // transition is still resumed so the screen isn't held waiting.
              startPostponedEnterTransition();
              Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
          },
          error -> {
            startPostponedEnterTransition();
            Toast.makeText(getApplicationContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show();
          }
      );
      DataFetcher.getVolley(this).requestQueue.add(getPost);
    } else {
      inflateArticle();
    }
  }

  /**
   * Requires post to be set. Wires the toolbar and drawer, fills in the text, image and HTML, then
   * connects the view models that drive the drawer menu.
   */
  private void inflateArticle() {
    Toolbar toolbar = findViewById(R.id.toolbar_article);
    toolbar.setTitle("");
    drawer = findViewById(R.id.drawer_layout);
    navigationView = findViewById(R.id.nav_view);
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
        R.string.navigation_drawer_open, R.string.navigation_drawer_close);

    drawer.addDrawerListener(toggle);
    toggle.syncState();

    navigationView.bringToFront();
    navigationView.setNavigationItemSelectedListener(this);
    navigationView.setCheckedItem(R.id.nav_home);

    articleImage = findViewById(R.id.articleImage);
    articleTitle = findViewById(R.id.articleTitle);
    articleDate = findViewById(R.id.articleDate);
    articleGradient = findViewById(R.id.articleGradient);

    articleTitle.setText(post.getTitle());
    articleDate.setText(post.getDate());

    // The gradient stays hidden until the image is ready, then fades in over 300 ms after a 300 ms
    // delay; if the load fails it stays hidden.
    articleGradient.setAlpha(0);
    RequestOptions options = new RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL);
    Glide.with(this)
        .load(post.getImageUrl())
        .apply(options)
        .placeholder(R.drawable.encologo)
        .dontTransform()
        .listener(new RequestListener<Drawable>() {
          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                      Target<Drawable> target, boolean isFirstResource) {
            startPostponedEnterTransition();
            // Returning false lets Glide carry on with its default handling, which here means
            // drawing the image on success.
            return false;
          }

          @Override
          public boolean onResourceReady(Drawable resource, Object model,
                                         Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            startPostponedEnterTransition();
            articleGradient.animate().setStartDelay(300).alpha(1f).setDuration(300).setListener(null);
            return false;
          }
        })
        .into(articleImage);

    articleContent = findViewById(R.id.articleContent);
    // With a null base URL, relative links in the post's HTML have nothing to resolve against;
    // "about:blank" is recorded as the history URL.
    articleContent.loadDataWithBaseURL(null, post.getContent(), "text/html", "UTF-8", "about:blank");
    articleContent.setBackgroundColor(Color.TRANSPARENT);
    ViewModelProvider viewModelProvider = new ViewModelProvider(this);
    // Emits once per source; the drawer menu is built after both have delivered
    MediatorLiveData<Integer> compiledObservable = new MediatorLiveData<>();
    mActivePlantsViewModel =
        viewModelProvider.get(ActivePlantsViewModel.class);
    mProfileViewModel =
        viewModelProvider.get(ProfileViewModel.class);
    LiveData<List<ActivePlants>> plantsSource = mActivePlantsViewModel.getAll();
    LiveData<Profile> profileSource = mProfileViewModel.get();
    compiledObservable.addSource(plantsSource, plantsList -> {
      aplist.clear();
      aplist.addAll(plantsList);
      // Each source is detached after its first value. The values 1 and 2 only mark which source
      // fired; the observer counts emissions rather than reading them.
      compiledObservable.setValue(1);
      compiledObservable.removeSource(plantsSource);
    });
    compiledObservable.addSource(profileSource, profile -> {
      this.profile = profile;
      compiledObservable.setValue(2);
      compiledObservable.removeSource(profileSource);
    });
    compiledObservable.observe(this, new Observer<Integer>() {
      // The counter lives in this observer instance, so the menu is built only once both first
      // values have been counted.
      private int count = 0;

      @Override
      public void onChanged(Integer integer) {
        if (++count >= 2) {
          navMenuInflate();
        }
      }
    });
  }

  public void navMenuInflate() {
    // The menu is cleared first, so a repeated call rebuilds it rather than adding duplicates.
    navigationView.getMenu().clear();
    navigationView.getMenu().add(0, 0, 0, "Home").setIcon(R.drawable.ic_home_24px);
    navigationView.getMenu().add(0, 1, 0, "Profile").setIcon(R.drawable.ic_account_circle_24px);
    navigationView.getMenu().add(0, 2, 0, "Schedule").setIcon(R.drawable.ic_date_range_24px);
    SubMenu overlookSubMenu = navigationView.getMenu().addSubMenu(0, 3, 0, "Status");
    // Active plant entries use ids starting at 300
    for (int i = 0; i < aplist.size(); i++) {
      // With three plants, for example, the Status submenu gets ids 300, 301 and 302, in list
      // order.
      overlookSubMenu.add(0, i + 300, 0, aplist.get(i).getName());
    }

    SubMenu predictionSubMenu = navigationView.getMenu().addSubMenu(0, 100, 0, "Prediction");
    predictionSubMenu.add(0, 101, 0, "Pest Prediction");
    predictionSubMenu.add(0, 102, 0, "Disease Prediction");
    predictionSubMenu.add(0, 103, 0, "Weather Prediction");

    navigationView.getMenu().add(3, 201, 0, "Help").setCheckable(false);
    navigationView.getMenu().add(3, 202, 0, "Settings").setCheckable(false);

    // Only group 0 is checkable, with one item checked at a time; groups 1 to 3 cannot be checked.
    navigationView.getMenu().setGroupCheckable(0, true, true);
    navigationView.getMenu().setGroupCheckable(1, false, true);
    navigationView.getMenu().setGroupCheckable(2, false, true);
    navigationView.getMenu().setGroupCheckable(3, false, true);
  }

  @Override
  public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    // Only 103 and the plant entries start an activity; the other known ids just close the drawer.
    switch (item.getItemId()) {
      case 0:
        break;
      case 1:
        break;
      case 2:
        break;
      case 3:
        break;
      case 101:
        break;
      case 102:
        break;
      case 103:
        startActivity(new Intent(this, WeatherPredictionActivity.class));
        break;
      case 201:
        break;
      case 202:
        break;
      default:
        // Active plant entries use ids starting at 300; the drawer's first menu has none
        if (item.getItemId() - 300 >= aplist.size()) break;
        // With three plants, id 302 gives index 2 and opens that plant's dashboard; id 303 or
        // higher is out of range and was skipped above.
        ActivePlants ap = aplist.get(item.getItemId() - 300);
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra("APKey", ap.getId());
        startActivity(intent);
    }

    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    // The drawer closes for every item, and returning true marks the item as selected.
    drawer.closeDrawer(GravityCompat.START);
    return true;
  }
}
