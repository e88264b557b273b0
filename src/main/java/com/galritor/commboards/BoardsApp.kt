/*
 * Sets up the application process: it fills two lookup tables, starts Crashlytics crash reporting
 * through Fabric, and makes sure Realm has a default configuration that opens. onCreate runs these
 * steps in order, and the two maps are filled before any other step. If opening Realm with the
 * default configuration throws, a configuration with a schema version and a migration is installed
 * in its place. Analytics events go through a single Tracker that getDefaultTracker creates the
 * first time it is asked for and then reuses. logEvent is the short path for sending one category
 * and action pair as an event hit.
 */
package com.galritor.commboards

import android.app.Application
import android.support.v7.app.AppCompatDelegate

import com.crashlytics.android.Crashlytics
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

import io.fabric.sdk.android.Fabric
import io.realm.Realm
import io.realm.RealmConfiguration

class BoardsApp : Application() {

    /**
     * The init block of the companion runs once, when the class is first initialised and before
     * onCreate. Turning on vector drawables from resources this early means views that are
     * inflated later can use them.
     */
    companion object {
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    private var tracker: Tracker? = null
    /**
     * Maps the int constants such as DRINK or APPLE to drawable resource ids, and is filled in
     * onCreate; a lookup of a key that was never put returns null.
     */
    val resourcesMap: HashMap<Int, Int> = HashMap()
    /**
     * Maps lowercase colour names to colour resource ids, for example "blue" to
     * R.color.cell_color_blue; an unknown name gives null.
     */
    val colorsMapNameToResId: HashMap<String, Int> = HashMap()

    val key = "YOUR_PLAY_LICENSE_KEY"

    override fun onCreate() {
        super.onCreate()
        // Filling the maps comes first, so they are complete before the crash reporter or Realm
        // set-up runs.
        initResourcesMap()
        Fabric.with(this, Crashlytics())
        // Realm.init has to run before getDefaultInstance or setDefaultConfiguration is called
        // below.
        Realm.init(this)
        try {
            // This call only checks whether the default configuration opens, and closes it again.
            // If it throws, the migrating configuration below replaces it for all later
            // getDefaultInstance() calls.
            Realm.getDefaultInstance().close()
        } catch (e: Exception) {
            // Opening with the default configuration failed; switch to a migrating configuration
            val newConfig = RealmConfiguration.Builder()
                    .migration(MyMigration())
                    .schemaVersion(2)
                    .build()
            // Because the catch takes any Exception, this configuration is installed for any
            // failure to open, not only a schema mismatch. When a stored file has a schema version
            // below 2, Realm runs MyMigration on the next open.
            Realm.setDefaultConfiguration(newConfig)
        }
    }

    /**
     * Each line is a plain HashMap put. If two constants had the same int value, the later put
     * would overwrite the earlier one for that key.
     */
    private fun initResourcesMap() {
        resourcesMap[DRINK] = R.drawable.ic_general_drink

        resourcesMap[EAT] = R.drawable.ic_general_eat
        resourcesMap[FEEL] = R.drawable.ic_general_feel
        resourcesMap[ANGRY] = R.drawable.ic_feel_angry
        resourcesMap[CONFUSED] = R.drawable.ic_feel_confused
        resourcesMap[HAPPY] = R.drawable.ic_feel_happy
        resourcesMap[SAD] = R.drawable.ic_feel_sad
        resourcesMap[BOY] = R.drawable.ic_general_boy
        resourcesMap[NO] = R.drawable.ic_general_no
        resourcesMap[PLACEHOLDER] = R.drawable.ic_general_placeholder
        resourcesMap[SLEEPING] = R.drawable.ic_general_sleeping
        resourcesMap[TOILET] = R.drawable.ic_general_toilet
        resourcesMap[USERS] = R.drawable.ic_general_users
        resourcesMap[YES] = R.drawable.ic_general_yes
        resourcesMap[HELLO] = R.drawable.ic_general_hello
        resourcesMap[FATHER] = R.drawable.ic_general_hello_father
        resourcesMap[GIRL] = R.drawable.ic_general_hello_girl
        resourcesMap[GRANDPARENTS] = R.drawable.ic_general_hello_grandparents
        resourcesMap[MOTHER] = R.drawable.ic_general_hello_mother
        resourcesMap[PLAY] = R.drawable.ic_general_play
        resourcesMap[BALL] = R.drawable.ic_play_ball
        resourcesMap[COMPUTER] = R.drawable.ic_play_computer
        resourcesMap[CREATE] = R.drawable.ic_play_create
        resourcesMap[GARDEN] = R.drawable.ic_play_garden
        resourcesMap[LEGO] = R.drawable.ic_play_lego
        resourcesMap[PUZZLE] = R.drawable.ic_play_puzzle
        resourcesMap[READ] = R.drawable.ic_play_read
        resourcesMap[TABLET] = R.drawable.ic_play_tablet
        resourcesMap[WANT] = R.drawable.ic_want


        resourcesMap[CHOCOLATE_MILK] = R.drawable.img_drink_chocolate_milk
        resourcesMap[COKE] = R.drawable.img_drink_coke
        resourcesMap[JUICE] = R.drawable.img_drink_juice
        resourcesMap[MILK] = R.drawable.img_drink_milk
        resourcesMap[TEA] = R.drawable.img_drink_tea
        resourcesMap[WATER] = R.drawable.img_drink_water
        resourcesMap[APPLE] = R.drawable.img_eat_apple
        resourcesMap[AUMLET] = R.drawable.img_eat_aumlet
        resourcesMap[BANANA] = R.drawable.img_eat_banana
        resourcesMap[BANANA_1] = R.drawable.img_eat_banana_1
        resourcesMap[CEREAL] = R.drawable.img_eat_cereal
        resourcesMap[CHIPS] = R.drawable.img_eat_chips
        resourcesMap[CHOCOLATE] = R.drawable.img_eat_chocolate
        resourcesMap[CORNFLAKES] = R.drawable.img_eat_conrflakes
        // Two keys can point to one drawable. CUSCUS here and KUSKUS three lines below both
        // resolve to R.drawable.img_eat_kuskus.
        resourcesMap[CUSCUS] = R.drawable.img_eat_kuskus
        resourcesMap[GRAPES] = R.drawable.img_eat_grapes
        resourcesMap[HARD_EGGS] = R.drawable.img_eat_eggs
        resourcesMap[KUSKUS] = R.drawable.img_eat_kuskus
        resourcesMap[LOLIPOP] = R.drawable.img_eat_lolipop
        resourcesMap[ORANGES] = R.drawable.img_eat_oranges
        resourcesMap[PANCAKE] = R.drawable.img_eat_pancake
        resourcesMap[PASTA] = R.drawable.img_eat_pasta
        resourcesMap[POPCORN] = R.drawable.img_eat_popcorn
        resourcesMap[PTITIM] = R.drawable.img_eat_ptitim
        resourcesMap[RICE] = R.drawable.img_eat_rice
        resourcesMap[SNACK] = R.drawable.img_eat_snack
        resourcesMap[STRAWBERRY] = R.drawable.img_eat_strawberry
        resourcesMap[TOST] = R.drawable.img_eat_tost
        resourcesMap[WATERMELON] = R.drawable.img_eat_watermelon
        resourcesMap[YOGORT] = R.drawable.img_eat_yogort

        resourcesMap[BABY] = R.drawable.img_general_hello_baby
        // The keys and drawable names do not always match in wording, so the drawable a key
        // resolves to is decided only by this line; here BARBIE maps to ic_play_dolls and CARS
        // below maps to ic_play_traktor.
        resourcesMap[BARBIE] = R.drawable.ic_play_dolls
        resourcesMap[CARDS] = R.drawable.img_play_cards
        resourcesMap[CARS] = R.drawable.ic_play_traktor
        resourcesMap[CAT] = R.drawable.img_play_cat
        resourcesMap[DOG] = R.drawable.img_play_dog
        resourcesMap[FISH_BOWL] = R.drawable.img_play_fish_bowl
        resourcesMap[HORSE] = R.drawable.img_play_horse
        resourcesMap[KINDENGARTEN] = R.drawable.img_play_kindengarten
        resourcesMap[LAPTOP] = R.drawable.img_play_laptop
        resourcesMap[LEGO_2] = R.drawable.img_play_lego_2
        resourcesMap[MINIONS] = R.drawable.img_play_minions
        resourcesMap[PENCILS] = R.drawable.img_play_pencils
        resourcesMap[SOCCER] = R.drawable.img_play_soccer
        resourcesMap[SPINNER] = R.drawable.img_play_spinner
        resourcesMap[TEDDY] = R.drawable.img_play_teddy


        resourcesMap[CHILD] = R.drawable.ic_general_child
        resourcesMap[BIRTHDAY] = R.drawable.ic_play_birthday
        resourcesMap[CANDLE] = R.drawable.ic_general_candle
        resourcesMap[CELEBRATION] = R.drawable.ic_play_celebration


        resourcesMap[TEA_2] = R.drawable.ic_drink_tea_2
        resourcesMap[AVOCADO] = R.drawable.ic_eat_avocado
        resourcesMap[BACON] = R.drawable.ic_eat_bacon
        resourcesMap[BOTTLE] = R.drawable.ic_eat_bottle
        resourcesMap[BREAD] = R.drawable.ic_eat_bread
        resourcesMap[CAKE] = R.drawable.ic_eat_cake
        resourcesMap[CAKE_2] = R.drawable.ic_eat_cake_2
        resourcesMap[CANDY] = R.drawable.ic_eat_candy
        resourcesMap[CHERRY] = R.drawable.ic_eat_cherry
        resourcesMap[CHIPS_2] = R.drawable.ic_eat_chips
        resourcesMap[COOKIE] = R.drawable.ic_eat_cookie
        resourcesMap[CORN] = R.drawable.ic_eat_corn
        resourcesMap[CROASON] = R.drawable.ic_eat_croason
        resourcesMap[DONUT] = R.drawable.ic_eat_donnut
        resourcesMap[EGGS_SUNNY] = R.drawable.ic_eat_eggs_sunny
        resourcesMap[GREEN_APPLE] = R.drawable.ic_eat_green_apple
        resourcesMap[HAMBURGER] = R.drawable.ic_eat_hamburger
        resourcesMap[HOT_DOG] = R.drawable.ic_eat_hot_dog
        resourcesMap[ICE_CREAM] = R.drawable.ic_eat_icecream
        resourcesMap[KIWI] = R.drawable.ic_eat_kiwi
        resourcesMap[ORANGE] = R.drawable.ic_eat_orange
        resourcesMap[PANCAKES_2] = R.drawable.ic_eat_pancakes
        resourcesMap[PASTA_2] = R.drawable.ic_eat_pasta
        resourcesMap[PASTA_3] = R.drawable.ic_eat_pasta_2
        resourcesMap[PINNAPLE] = R.drawable.ic_eat_pineapple
        resourcesMap[PIZZA] = R.drawable.ic_eat_pizza
        resourcesMap[POPCORN_2] = R.drawable.ic_eat_popcorn
        resourcesMap[RED_APPLE] = R.drawable.ic_eat_red_apple
        resourcesMap[SALAT] = R.drawable.ic_eat_salat
        resourcesMap[STRAWBERRY_2] = R.drawable.ic_eat_strawberry
        resourcesMap[SUSHI] = R.drawable.ic_eat_sushu
        resourcesMap[TOMATO] = R.drawable.ic_eat_tomato
        resourcesMap[WATERMELON_2] = R.drawable.ic_eat_watermelon
        // white comes from the platform's android.R.color, while every other entry uses the app's
        // own R.color cell colours.
        colorsMapNameToResId["white"] = android.R.color.white
        colorsMapNameToResId["grey"] = R.color.cell_color_grey
        colorsMapNameToResId["yellow"] = R.color.cell_color_yellow
        colorsMapNameToResId["green"] = R.color.cell_color_green
        colorsMapNameToResId["light_green"] = R.color.cell_color_light_green
        colorsMapNameToResId["blue"] = R.color.cell_color_blue
        colorsMapNameToResId["red"] = R.color.cell_color_red
        colorsMapNameToResId["purple"] = R.color.cell_color_purple
    }

    @Synchronized
    fun getDefaultTracker(): Tracker? {
        if (tracker == null) {
            val analytics = GoogleAnalytics.getInstance(this)
            // GoogleAnalytics.newTracker(int) reads the Tracker configuration from the resource id
            // it is given; the singleton GoogleAnalytics instance is looked up from this
            // Application context.
            tracker = analytics.newTracker(R.interpolator.mr_linear_out_slow_in)
        }
        // The declared return type is nullable, even though the field is always set just above
        // before this return.
        return tracker
    }


    /**
     * Each call sends one event hit with only a category and an action, and no label or value. For
     * example, logEvent("board", "open") sends category "board" and action "open".
     */
    fun logEvent(categoryId: String, actionId: String) {
        // The safe call means that a null Tracker skips sending without throwing.
        getDefaultTracker()?.send(HitBuilders.EventBuilder().setCategory(categoryId).setAction(actionId).build())
    }
}
