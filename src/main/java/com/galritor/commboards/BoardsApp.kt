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

    companion object {
        /**
         * This runs once when the class is first loaded, before any layout inflates vector
         * drawables.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    private var tracker: Tracker? = null
    /**
     * Maps a numeric image id to a drawable resource id. Not every number in 1..113 has a key, so
     * get() returns null for an absent id.
     */
    val resourcesMap: HashMap<Int, Int> = HashMap()
    /**
     * The key is a color name such as "red". A name without an entry returns null from get().
     */
    val colorsMapNameToResId: HashMap<String, Int> = HashMap()

    val key = "YOUR_PLAY_LICENSE_KEY"

    override fun onCreate() {
        super.onCreate()
        // The maps are filled first in onCreate, so they are populated before any activity or
        // other component in the process can read them.
        initResourcesMap()
        Fabric.with(this, Crashlytics())
        // Realm.init must run before any Realm instance is opened, so it has to come before the
        // probe below.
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
            // From here on, every Realm.getDefaultInstance() in the process uses schema version 2
            // with MyMigration. The failed default is not tried again in this method.
            Realm.setDefaultConfiguration(newConfig)
        }
    }

    private fun initResourcesMap() {
        resourcesMap[113] = R.drawable.ic_general_drink

        resourcesMap[1] = R.drawable.ic_general_eat
        resourcesMap[2] = R.drawable.ic_general_feel
        resourcesMap[3] = R.drawable.ic_feel_angry
        resourcesMap[4] = R.drawable.ic_feel_confused
        resourcesMap[5] = R.drawable.ic_feel_happy
        resourcesMap[6] = R.drawable.ic_feel_sad
        resourcesMap[7] = R.drawable.ic_general_boy
        resourcesMap[8] = R.drawable.ic_general_no
        resourcesMap[9] = R.drawable.ic_general_placeholder
        resourcesMap[10] = R.drawable.ic_general_sleeping
        resourcesMap[11] = R.drawable.ic_general_toilet
        resourcesMap[12] = R.drawable.ic_general_users
        resourcesMap[13] = R.drawable.ic_general_yes
        resourcesMap[14] = R.drawable.ic_general_hello
        resourcesMap[15] = R.drawable.ic_general_hello_father
        resourcesMap[16] = R.drawable.ic_general_hello_girl
        resourcesMap[17] = R.drawable.ic_general_hello_grandparents
        resourcesMap[18] = R.drawable.ic_general_hello_mother
        resourcesMap[19] = R.drawable.ic_general_play
        resourcesMap[20] = R.drawable.ic_play_ball
        resourcesMap[21] = R.drawable.ic_play_computer
        resourcesMap[22] = R.drawable.ic_play_create
        resourcesMap[23] = R.drawable.ic_play_garden
        resourcesMap[24] = R.drawable.ic_play_lego
        resourcesMap[25] = R.drawable.ic_play_puzzle
        resourcesMap[26] = R.drawable.ic_play_read
        resourcesMap[27] = R.drawable.ic_play_tablet
        resourcesMap[28] = R.drawable.ic_want


        resourcesMap[29] = R.drawable.img_drink_chocolate_milk
        resourcesMap[30] = R.drawable.img_drink_coke
        resourcesMap[31] = R.drawable.img_drink_juice
        resourcesMap[32] = R.drawable.img_drink_milk
        resourcesMap[33] = R.drawable.img_drink_tea
        resourcesMap[34] = R.drawable.img_drink_water
        resourcesMap[35] = R.drawable.img_eat_apple
        resourcesMap[36] = R.drawable.img_eat_aumlet
        resourcesMap[37] = R.drawable.img_eat_banana
        resourcesMap[38] = R.drawable.img_eat_banana_1
        resourcesMap[39] = R.drawable.img_eat_cereal
        resourcesMap[40] = R.drawable.img_eat_chips
        resourcesMap[41] = R.drawable.img_eat_chocolate
        resourcesMap[42] = R.drawable.img_eat_conrflakes
        resourcesMap[43] = R.drawable.img_eat_kuskus
        resourcesMap[44] = R.drawable.img_eat_grapes
        resourcesMap[45] = R.drawable.img_eat_eggs
        resourcesMap[46] = R.drawable.img_eat_kuskus
        resourcesMap[47] = R.drawable.img_eat_lolipop
        resourcesMap[48] = R.drawable.img_eat_oranges
        resourcesMap[49] = R.drawable.img_eat_pancake
        resourcesMap[50] = R.drawable.img_eat_pasta
        resourcesMap[51] = R.drawable.img_eat_popcorn
        resourcesMap[52] = R.drawable.img_eat_ptitim
        resourcesMap[53] = R.drawable.img_eat_rice
        resourcesMap[54] = R.drawable.img_eat_snack
        resourcesMap[55] = R.drawable.img_eat_strawberry
        resourcesMap[56] = R.drawable.img_eat_tost
        resourcesMap[57] = R.drawable.img_eat_watermelon
        resourcesMap[58] = R.drawable.img_eat_yogort

        resourcesMap[59] = R.drawable.img_general_hello_baby
        resourcesMap[60] = R.drawable.ic_play_dolls
        resourcesMap[61] = R.drawable.img_play_cards
        resourcesMap[62] = R.drawable.ic_play_traktor
        resourcesMap[63] = R.drawable.img_play_cat
        resourcesMap[64] = R.drawable.img_play_dog
        resourcesMap[65] = R.drawable.img_play_fish_bowl
        resourcesMap[66] = R.drawable.img_play_horse
        resourcesMap[67] = R.drawable.img_play_kindengarten
        resourcesMap[68] = R.drawable.img_play_laptop
        resourcesMap[69] = R.drawable.img_play_lego_2
        resourcesMap[70] = R.drawable.img_play_minions
        resourcesMap[71] = R.drawable.img_play_pencils
        resourcesMap[72] = R.drawable.img_play_soccer
        resourcesMap[73] = R.drawable.img_play_spinner
        resourcesMap[74] = R.drawable.img_play_teddy


        resourcesMap[75] = R.drawable.ic_general_child
        resourcesMap[76] = R.drawable.ic_play_birthday
        resourcesMap[77] = R.drawable.ic_general_candle
        resourcesMap[78] = R.drawable.ic_play_celebration


        resourcesMap[79] = R.drawable.ic_drink_tea_2
        resourcesMap[80] = R.drawable.ic_eat_avocado
        resourcesMap[81] = R.drawable.ic_eat_bacon
        resourcesMap[82] = R.drawable.ic_eat_bottle
        resourcesMap[83] = R.drawable.ic_eat_bread
        resourcesMap[84] = R.drawable.ic_eat_cake
        resourcesMap[85] = R.drawable.ic_eat_cake_2
        resourcesMap[86] = R.drawable.ic_eat_candy
        resourcesMap[87] = R.drawable.ic_eat_cherry
        resourcesMap[88] = R.drawable.ic_eat_chips
        resourcesMap[90] = R.drawable.ic_eat_cookie
        resourcesMap[91] = R.drawable.ic_eat_corn
        resourcesMap[92] = R.drawable.ic_eat_croason
        resourcesMap[93] = R.drawable.ic_eat_donnut
        resourcesMap[94] = R.drawable.ic_eat_eggs_sunny
        resourcesMap[95] = R.drawable.ic_eat_green_apple
        resourcesMap[96] = R.drawable.ic_eat_hamburger
        resourcesMap[97] = R.drawable.ic_eat_hot_dog
        resourcesMap[98] = R.drawable.ic_eat_icecream
        resourcesMap[99] = R.drawable.ic_eat_kiwi
        resourcesMap[100] = R.drawable.ic_eat_orange
        resourcesMap[101] = R.drawable.ic_eat_pancakes
        resourcesMap[102] = R.drawable.ic_eat_pasta
        resourcesMap[103] = R.drawable.ic_eat_pasta_2
        // Insertion order does not matter in a HashMap. Only the key decides which drawable is
        // found.
        resourcesMap[112] = R.drawable.ic_eat_pineapple
        resourcesMap[104] = R.drawable.ic_eat_pizza
        resourcesMap[105] = R.drawable.ic_eat_popcorn
        resourcesMap[106] = R.drawable.ic_eat_red_apple
        resourcesMap[107] = R.drawable.ic_eat_salat
        resourcesMap[108] = R.drawable.ic_eat_strawberry
        resourcesMap[109] = R.drawable.ic_eat_sushu
        resourcesMap[110] = R.drawable.ic_eat_tomato
        resourcesMap[111] = R.drawable.ic_eat_watermelon
        colorsMapNameToResId["white"] = android.R.color.white
        colorsMapNameToResId["grey"] = R.color.cell_color_grey
        colorsMapNameToResId["yellow"] = R.color.cell_color_yellow
        colorsMapNameToResId["green"] = R.color.cell_color_green
        colorsMapNameToResId["light_green"] = R.color.cell_color_light_green
        colorsMapNameToResId["blue"] = R.color.cell_color_blue
        colorsMapNameToResId["red"] = R.color.cell_color_red
        colorsMapNameToResId["purple"] = R.color.cell_color_purple
    }

    /**
     * Synchronized so that concurrent first calls create only one Tracker.
     */
    @Synchronized
    fun getDefaultTracker(): Tracker? {
        if (tracker == null) {
            val analytics = GoogleAnalytics.getInstance(this)
            tracker = analytics.newTracker(R.interpolator.mr_linear_out_slow_in)
        }
        return tracker
    }


    /**
     * Sends one event hit with the given category and action. If getDefaultTracker() returns null,
     * nothing is sent.
     */
    fun logEvent(categoryId: String, actionId: String) {
        getDefaultTracker()?.send(HitBuilders.EventBuilder().setCategory(categoryId).setAction(actionId).build())
    }
}
