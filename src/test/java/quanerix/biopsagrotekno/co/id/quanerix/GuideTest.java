/*
 * Checks the article screen: opening it from the guides tab, fetching a post by the id extra that
 * a notification carries, and showing an error when a fetch fails. title() reads the heading text,
 * and content() reads the last HTML handed to the WebView through loadDataWithBaseURL, so the body
 * is checked as data rather than as rendered text. The last test also drives an activity that has
 * only been created, to show that an early drawer tap and a late reply do no harm.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuideTest extends AppTestBase {

    static String title(ArticleActivity article) {
        return ((TextView) article.findViewById(R.id.articleTitle)).getText().toString();
    }

    static String content(ArticleActivity article) {
        return shadowOf((WebView) article.findViewById(R.id.articleContent)).getLastLoadDataWithBaseURL().data;
    }

    // A tap on a synced guide opens its article
    @Test
    public void tapGuideOpensArticle() {
        // Tab index 1 of the home tabs is the guides tab.
        HomeActivity home = openHome(new Intent());
        ((TabLayout) home.findViewById(R.id.tabs_home)).getTabAt(1).select();
        RecyclerView list = home.findViewById(R.id.guidesRecycler);
        // Two guides are synced, and the watering guide comes first.
        waitFor("guides", () -> list.getChildCount() == 2);
        assertEquals("Watering tomatoes in the dry season",
                ((TextView) list.getChildAt(0).findViewById(R.id.postTitle)).getText().toString());
        list.getChildAt(0).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        ArticleActivity article = open(ArticleActivity.class, next).get();
        assertEquals("Watering tomatoes in the dry season", title(article));
        assertTrue(content(article).contains("Water early in the morning"));
    }

    // An article id (as a notification gives it) fetches that post
    @Test
    public void articleIdFromNotificationFetchesPost() throws Exception {
        ArticleActivity article = open(ArticleActivity.class,
                new Intent(app, ArticleActivity.class).putExtra("id", "502")).get();
        waitFor("post 502", () -> title(article).equals("Reading your field sensors"));
        assertTrue(content(article).contains("graded against the ranges"));
        // Exactly one request to /posts/502 shows that the post is fetched once.
        assertEquals(1, requests("/posts/502").size());
    }

    // A post that fails is told; a tap on the drawer's first menu and a post that comes
    // after the screen has gone break nothing
    @Test
    public void failedPostEarlyDrawerTapAndLatePost() throws Exception {
        // With /posts/501 failing, the screen shows the network toast in place of content.
        StubServer.failRequestsTo("/posts/501");
        open(ArticleActivity.class, new Intent(app, ArticleActivity.class).putExtra("id", "501"));
        waitFor("error", () -> "Failed to Fetch Data. Check your network.".equals(ShadowToast.getTextOfLatestToast()));

        StubServer.delayRequestsTo("/posts/502", 1000);
        // Only created, not started or resumed, so the drawer's home item is tapped before the
        // screen is fully up, and it must start nothing.
        ActivityController<ArticleActivity> early = Robolectric.buildActivity(ArticleActivity.class,
                new Intent(app, ArticleActivity.class).putExtra("id", "502")).create();
        NavigationView drawer = early.get().findViewById(R.id.nav_view);
        early.get().onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_home));
        assertNull(shadowOf(early.get()).getNextStartedActivity());
        // Destroyed while post 502 is still delayed, so its reply lands on an activity that is
        // gone.
        early.destroy();
        settle(); // post 502 comes after the screen has gone
    }
}
