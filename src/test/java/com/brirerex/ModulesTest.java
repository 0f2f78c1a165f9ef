/*
 * Robolectric tests of the community modules: Butcher Block posts, Butcher Shop stories,
 * breaking-news stories and rankings by position. They check that comments posted through a dialog
 * appear with the coach's name, and that a like or dislike counts once per user. They also check
 * that failed requests toast an error, and that readers who are not logged in get a subscription
 * alert instead of the comment dialog. Most tests first log in a new member, because comments and
 * likes are tied to the logged-in user.
 */
package com.brirerex;

import static com.brirerex.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {

    // Posts a comment through the screen's dialog; the screen then reopens itself with the new list
    private static Activity comment(Activity comments, String text) {
        tap(comments, "postcom");
        // The latest dialog's view is taken as its text field. The positive button sends the
        // comment.
        answer(DialogInterface.BUTTON_POSITIVE, text);
        return next(comments);
    }

    // Likes the comment of a like screen twice, then dislikes it; returns the screen as it stands at the end
    private static Activity likeTwiceThenDislike(Activity likes) {
        tapInRow(likes, 0, "like");
        assertEquals("Liked", toast());
        // Each like or dislike makes the screen reopen itself, so counts are read from the newly
        // started screen, not the old one.
        likes = next(likes);
        assertEquals("1", row(likes, 0, "likes"));
        tapInRow(likes, 0, "like");
        // A second like from the same user is refused, and trim() drops the spaces around the
        // message.
        assertEquals("You have already liked this comment", toast().trim());
        likes = next(likes);
        tapInRow(likes, 0, "dislike");
        assertEquals("Disliked", toast());
        likes = next(likes);
        // The dislike is counted apart from the like, so it reads "1" too.
        assertEquals("1", row(likes, 0, "dislikes"));
        return likes;
    }

    @Test
    public void butcherBlockPostCommentsAndLikes() throws Exception {
        member("Blake");
        Activity posts = start(Bblock.class);
        assertEquals(2, rows(posts));
        // Positions start at 0, so row 1 is the second post, and the opened post shows pid "2".
        Activity post = item(posts, 1);
        assertEquals("2", row(post, 0, "pid"));
        Activity comments = comment(opened(post, "comments"), "Sell high now");
        assertEquals("Sell high now", row(comments, 0, "comment"));
        assertEquals("Blake", row(comments, 0, "cname"));
        // Tapping the first comment opens the like screen for that comment.
        Activity likes = likeTwiceThenDislike(item(comments, 0));
        assertEquals("Sell high now", row(likes, 0, "comment"));
    }

    @Test
    public void butcherShopStoryCommentsAndLikes() throws Exception {
        member("Shelby");
        Activity stories = start(ButcherShop.class);
        assertEquals(2, rows(stories));
        Activity story = item(stories, 0);
        assertEquals("The Butcher's draft day rules", row(story, 0, "stitle"));
        Activity comments = comment(opened(story, "comments"), "Kickers last, always");
        assertEquals("Shelby", row(comments, 0, "cname"));
        likeTwiceThenDislike(item(comments, 0));
    }

    @Test
    public void breakingNewsStoryCommentsAndLikes() throws Exception {
        member("Nico");
        assertEquals("Starting running back ruled out for Sunday with an ankle sprain", row(start(SandD.class), 0, "post"));
        // The story screen is opened directly with its postID extra, instead of through the list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SleeperStories.class).putExtra("postID", "2");
        Activity story = start(SleeperStories.class, open);
        assertEquals("Rookie receiver promoted to the starting lineup", row(story, 0, "post"));
        Activity comments = comment(opened(story, "comments"), "Pick him up");
        assertEquals("Pick him up", row(comments, 0, "comments"));
        likeTwiceThenDislike(item(comments, 0));
    }

    @Test
    public void rankingsListEveryPositionAndTakeComments() throws Exception {
        member("Rory");
        Activity ranks = start(Rankings.class);
        // The two arrays are parallel: the tile at index i should open a list whose first row
        // names the player or team at index i.
        String[] tiles = {"qb", "wr", "te", "rb", "kk", "df"};
        String[] first = {"Peyton Manning", "Calvin Johnson", "Jimmy Graham", "Adrian Peterson", "Stephen Gostkowski", "Seattle"};
        for (int i = 0; i < tiles.length; i++) {
            Activity list = opened(ranks, tiles[i]);
            assertEquals(tiles[i], first[i], row(list, 0, "name"));
            Activity comments = comment(opened(list, "comments"), "Comment on " + tiles[i]);
            // The comment screen's class name in lower case must start with the tile id plus
            // "rankcomments", so the "wr" tile must lead to WrRankComments.
            assertTrue(comments.getClass().getSimpleName().toLowerCase().startsWith(tiles[i] + "rankcomments"));
            // On rankings, the new comment is expected as the last row, not the first. Each
            // assertion message is the tile id, so a failure names the position.
            assertEquals(tiles[i], "Comment on " + tiles[i], row(comments, rows(comments) - 1, "comment"));
            assertEquals("Rory", row(comments, rows(comments) - 1, "cname"));
        }
    }

    @Test
    public void rankLikeScreensCountOnce() throws Exception {
        member("Jesse");
        Class<?>[] screens = {QbLike.class, WrLike.class, TeLike.class, RbLike.class, KkLike.class, DfLike.class};
        for (Class<?> type : screens) {
            // Every comment is posted on the quarterback comments screen. Each like screen is then
            // opened for that comment's cid, with pid "0".
            Activity comments = comment(start(QbRankComments.class), "About " + type.getSimpleName());
            String cid = row(comments, rows(comments) - 1, "cid");
            Intent open = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("pid", "0").putExtra("cid", cid).putExtra("commentID", cid);
            @SuppressWarnings("unchecked")
            Activity likes = start((Class<Activity>) type, open);
            assertEquals(type.getSimpleName(), "About " + type.getSimpleName(), row(likes, 0, "comment"));
            assertEquals("Jesse", row(likes, 0, "cname"));
            tapInRow(likes, 0, "like");
            assertEquals(type.getSimpleName(), "Liked", toast());
            likes = next(likes);
            assertEquals(type.getSimpleName(), "1", row(likes, 0, "likes"));
            tapInRow(likes, 0, "like");
            assertEquals(type.getSimpleName(), "You have already liked this comment", toast().trim());
        }
    }

    @Test
    public void commentsAndLikesThatCannotReachTheServerSaySo() throws Exception {
        member("Avery");
        // One comment is posted while online so the like screens have a real comment row to tap.
        Activity comments = comment(start(QbRankComments.class), "Reachable");
        String cid = row(comments, rows(comments) - 1, "cid");
        Class<?>[] screens = {QbRankComments.class, WrRankComments.class, TeRankComments.class, RbRankComments.class,
                KkRankComments.class, DfRankComments.class, BlockCommentsss.class, ShopComments.class, SleeperComments.class, QbLike.class, WrLike.class, TeLike.class, RbLike.class, KkLike.class, DfLike.class};
        for (Class<?> type : screens) {
            // One intent carries every extra that any of these screens is opened with here, so a
            // single loop can start them all.
            Intent open = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("pid", "0").putExtra("cid", cid).putExtra("commentID", cid)
                    .putExtra("storyId", "1").putExtra("postID", "1");
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) type, open);
            // Going offline only after the screen has loaded means only the tapped request fails.
            Device.offline = true;
            // Like screens are tested by liking row 0. All other screens are tested by posting a
            // comment through the dialog.
            if (type.getSimpleName().endsWith("Like")) {
                tapInRow(screen, 0, "like");
                assertEquals(type.getSimpleName(), "Server Busy", toast());
            } else {
                tap(screen, "postcom");
                answer(DialogInterface.BUTTON_POSITIVE, "Lost");
                assertEquals(type.getSimpleName(), "Error in sending question", toast());
            }
            Device.offline = false;
        }
    }

    @Test
    public void rankingsByPositionId() {
        // The position id and its label are passed as extras, and the screen shows the label
        // exactly as given.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RankingsQB.class).putExtra("id", 4).putExtra("sel", "Running Backs");
        Activity list = start(RankingsQB.class, open);
        assertEquals("Running Backs", text(list, "sel"));
        assertEquals(2, rows(list));
        assertEquals("Jamaal Charles", row(list, 1, "name"));
    }

    @Test
    public void readersWithoutLoginGetTheSubscriptionAlert() throws Exception {
        // No member is logged in here, so tapping to comment should bring up the subscription
        // alert.
        Activity comments = opened(item(start(Bblock.class), 0), "comments");
        tap(comments, "postcom");
        assertEquals("Subscription Alert!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Passing null only presses the button, without typing into the dialog.
        answer(DialogInterface.BUTTON_POSITIVE, null);
        Activity billing = next(comments);
        assertEquals(com.blundell.startingclasses.StartUpActivity.class, billing.getClass());
        assertFalse(prefs("freetopaid").contains("typepp"));
        // Opening billing alone must not write anything into the freetopaid preferences.
        assertEquals(0, prefs("freetopaid").getAll().size());
    }
}
