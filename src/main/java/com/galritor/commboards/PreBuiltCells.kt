/*
 * Builds an in-memory tree of Cell objects that forms a default communication board, named in the
 * locale given by languageCode and using feminine wording and sounds when male is false. All the
 * work happens in the constructor. It first gets Resources for that locale and sets up the main
 * cell, the profile cell and four empty fillers. Then build() creates every other cell, giving
 * each an id from a running counter and a parent id, fills each sub-board's child list, and
 * attaches sound file names when the app language is Hebrew. Last, addBoardsToMain() fills main's
 * child list and the public allEntries list.
 */
package com.galritor.commboards

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.galritor.commboards.lib.Constants
import com.galritor.commboards.models.Cell
import io.realm.RealmList
import java.util.Locale

/**
 * languageCode only chooses the locale used for cell names, and attachSounds reads the app
 * language separately through Utils.getLanguage. male picks between masculine and feminine strings
 * and sound files. A non-null imagePath becomes the profile cell's image URI.
 */
class PreBuiltCells(private val context: Context, languageCode: String, private val male: Boolean, private val imagePath: String?) {

    //.............................board entries.....................................//

    private val main = Cell()
    /**
     * Every cell object exists before init runs, because property initializers run first; init and
     * the builders then fill in ids, names, images and links on these same instances.
     */
    private val profile = Cell()
    private val yes = Cell()
    private val no = Cell()
    private val want = Cell()
    private val eat = Cell()
    private val ptitim = Cell()
    private val pasta = Cell()
    private val kuskus = Cell()
    private val toast = Cell()
    private val aumlet = Cell()
    private val hardEgg = Cell()
    private val pancake = Cell()
    private val cereal = Cell()
    private val chocolate = Cell()
    private val snack = Cell()
    private val apple = Cell()
    private val banana = Cell()
    private val yogort = Cell()
    private val rice = Cell()
    private val chips = Cell()
    private val lolipop = Cell()
    private val drink = Cell()
    private val water = Cell()
    private val tea = Cell()
    private val chocolateMilk = Cell()
    private val milk = Cell()
    private val juice = Cell()
    private val coke = Cell()
    private val sayHello = Cell()
    private val mom = Cell()
    private val dad = Cell()
    private val grandParents = Cell()
    private val toilet = Cell()
    private val feel = Cell()
    private val happy = Cell()
    private val sad = Cell()
    private val angry = Cell()
    private val confused = Cell()
    private val play = Cell()
    private val garden = Cell()
    private val lego = Cell()
    private val puzzle = Cell()
    private val dolls = Cell()
    private val creation = Cell()
    private val book = Cell()
    private val ball = Cell()
    private val tablet = Cell()
    private val computer = Cell()
    private val cars = Cell()
    private val cards = Cell()

    //.............................set fillers.......................................//

    private val emptyCell1 = Cell()
    /**
     * The fillers get only an id, a null name and main as parent, and they take up slots in main's
     * child list.
     */
    private val emptyCell2 = Cell()
    private val emptyCell3 = Cell()
    private val emptyCell4 = Cell()

    //.............................all entries.......................................//

    val allEntries = ArrayList<Cell>()

    /**
     * Every createCell name lookup reads from this, so it must be assigned in init before the
     * first getString call.
     */
    private val localizedResources: Resources;

    /**
     * Declared above init, so its initializer runs before init starts drawing ids. If it were
     * moved below the init block, it would be reset to 0 after init and would replace the final
     * value of 1.
     */
    internal var lastId : Int = 0

    /**
     * The ids follow the call order. The fillers get 1 to 4, build() hands out 5 to 53, and main
     * and profile take fixed constants instead of counter values.
     */
    init {

        allEntries.clear()

        // Built from a language code alone, with no country or variant.
        val currentLocale = Locale(languageCode)

        localizedResources = getLocalizedResources(context, currentLocale);

        main.name = localizedResources.getString(R.string.main)
        main.setParent(true)
        // main's id comes from a constant rather than the counter, and so does profile's id below.
        main.id = Constants.CELL_ID_MAIN

        profile.name = localizedResources.getString(R.string.me)
        profile.id = Constants.CELL_ID_PROFILE_PIC

        // With a picture path the profile stores a URI. Without one it falls back to the
        // PLACEHOLDER image, stored as RES_ID.
        if (imagePath != null) {
            profile.imageTypeToSave = Constants.URI;
            profile.imageUri = imagePath;
        } else {
            profile.resourceKey = PLACEHOLDER;
            profile.imageTypeToSave = Constants.RES_ID;
        }

        // Profile is not created through createCell, so it has no parent flag set here, and its
        // sound is only set in attachSounds.
        profile.parentId = main.id

        emptyCell1.name = null;
        // Because lastId starts at 0 and nothing has drawn from it yet, the four fillers receive
        // ids 1, 2, 3 and 4 in order.
        emptyCell1.id = createIdForEntry()
        emptyCell1.parentId = main.id

        emptyCell2.name = null;
        emptyCell2.id = createIdForEntry()
        emptyCell2.parentId = main.id

        emptyCell3.name = null;
        emptyCell3.id = createIdForEntry()
        emptyCell3.parentId = main.id

        emptyCell4.name = null;
        emptyCell4.id = createIdForEntry()
        emptyCell4.parentId = main.id

        // build() creates the remaining 49 cells, so the counter ends at 53 before the reset
        // below.
        build()

        addBoardsToMain()

        // Once construction finishes, lastId reads 1 rather than the last id handed out (53).
        lastId = 1

    }

    /**
     * Fills main's child list with 18 entries in a fixed order. Fillers sit at positions 4, 5 and
     * 6 and at the last position. The list order differs from id order; for example, want (id 8)
     * comes before play (id 7).
     */
    private fun addBoardsToMain() {

        // A new RealmList replaces whatever list main held, so calling this again would not
        // duplicate entries in main.
        main.cellList = RealmList()
        main.cellList.add(profile)
        main.cellList.add(yes)
        main.cellList.add(no)
        main.cellList.add(emptyCell1)
        main.cellList.add(emptyCell2)
        main.cellList.add(emptyCell3)
        main.cellList.add(want)
        main.cellList.add(play)
        main.cellList.add(eat)
        main.cellList.add(drink)
        main.cellList.add(sayHello)
        main.cellList.add(toilet)
        main.cellList.add(feel)
        main.cellList.add(happy)
        main.cellList.add(sad)
        main.cellList.add(confused)
        main.cellList.add(angry)
        main.cellList.add(emptyCell4)


        // allEntries is filled only here, so it stays empty until addBoardsToMain runs.
        addEntriesToAll()

    }

    /**
     * A parent cell must get its id before its children are created, because each child copies
     * parent.id at the moment createCell runs. That is why play and drink are created here, and
     * eat and sayHello at the start of their own builders. attachSounds runs last.
     */
    private fun build() {

        // yes, no, play and want take ids 5, 6, 7 and 8.
        createCell(yes, R.string.yes, YES, null, main.id, false)
        createCell(no, R.string.no, NO, null, main.id, false)
        // play is created here with isParent true, so that buildPlayBoard later reads its real id
        // (7) as the children's parentId.
        createCell(play, R.string.play, PLAY, null, main.id, true)
        createCell(want, R.string.want, WANT, null, main.id, false)

        // When male is false, the feminine string variant is chosen. The same choice is made for
        // happy, angry, sad and confused.
        createCell(
            feel,
            if (male) R.string.feel else R.string.feel_fml,
            FEEL,
            null,
            main.id,
            false
        );

        createCell(
            happy,
            if (male) R.string.happy else R.string.happy_fml,
            HAPPY,
            null,
            main.id,
            false
        );

        createCell(
            angry,
            if (male) R.string.angry else R.string.angry_fml,
            ANGRY,
            null,
            main.id,
            false
        );

        createCell(
            sad,
            if (male) R.string.sad else R.string.sad_female,
            SAD,
            null,
            main.id,
            false
        );

        createCell(
            confused,
            if (male) R.string.confused else R.string.confused_fml,
            CONFUSED,
            null,
            main.id,
            false
        );

        createCell(toilet, R.string.toilet, TOILET, null, main.id, false)
        // drink gets id 15 here, and the drink children created in buildDrinkBoard use it as their
        // parentId.
        createCell(drink, R.string.drink, DRINK, null, main.id, true)

        // buildEatBoard creates eat itself (id 16) before its children. buildHelloBoard does the
        // same for sayHello.
        buildEatBoard()
        buildDrinkBoard()
        buildPlayBoard()
        buildHelloBoard()

        // These only fill child lists and parent links, using cells that the board builders above
        // have already created.
        buildEatEntry()
        buildPlayEntry()
        // This must stay after every createCell call. createCell sets soundUri to its soundPath
        // argument, which is null in every call here, so it would erase sounds assigned earlier.
        attachSounds()

    }

    /**
     * Overwrites any existing soundUri with one of the two file names, chosen by the male flag
     * from the constructor.
     */
    private fun setSoundForGender(cell : Cell, maleSound : String, femaleSound : String) {
        cell.soundUri = if (male) maleSound else femaleSound
    }

    /**
     * Sounds are assigned only when the language is "iw" (Hebrew). For any other language, cells
     * built by createCell keep a null soundUri. main and the filler cells never get a sound in
     * either case.
     */
    private fun attachSounds() {

        // This comes from the context, not from languageCode, so names and sounds can follow
        // different languages.
        val language = Utils.getLanguage(context)

        if (language == "iw") {
            setSoundForGender(profile, "sound_heb_i.mp3", "sound_heb_fml_i.mp3")
            setSoundForGender(yes, "sound_heb_yes.mp3", "sound_heb_fml_yes.mp3")
            setSoundForGender(no, "sound_heb_no.mp3", "sound_heb_fml_no.mp3")
            setSoundForGender(want, "sound_heb_want.mp3", "sound_heb_fml_want.mp3")
            setSoundForGender(toilet, "sound_heb_toilet.mp3", "sound_heb_fml_toilet.mp3")
            setSoundForGender(play, "sound_heb_play.mp3", "sound_heb_fml_play.mp3")
            setSoundForGender(lego, "sound_heb_lego.mp3", "sound_heb_fml_lego.mp3")
            setSoundForGender(garden, "sound_heb_garden.mp3", "sound_heb_fml_garden.mp3")
            setSoundForGender(puzzle, "sound_heb_puzzle.mp3", "sound_heb_fml_puzzle.mp3")
            setSoundForGender(dolls, "sound_heb_dolls.mp3", "sound_heb_fml_dolls.mp3")
            setSoundForGender(creation, "sound_heb_creation.mp3", "sound_heb_fml_creation.mp3")
            setSoundForGender(book, "sound_heb_book.mp3", "sound_heb_fml_book.mp3")
            setSoundForGender(computer, "sound_heb_computer.mp3", "sound_heb_fml_computer.mp3")
            setSoundForGender(tablet, "sound_heb_tablet.mp3", "sound_heb_fml_tablet.mp3")
            setSoundForGender(cards, "sound_heb_cards.mp3", "sound_heb_fml_cards.mp3")
            setSoundForGender(cars, "sound_heb_cars.mp3", "sound_heb_fml_cars.mp3")
            setSoundForGender(ball, "sound_heb_ball.mp3", "sound_heb_fml_ball.mp3")
            setSoundForGender(feel, "sound_heb_feel.mp3", "sound_heb_fml_feel.mp3")
            setSoundForGender(happy, "sound_heb_happy.mp3", "sound_heb_fml_happy.mp3")
            setSoundForGender(angry, "sound_heb_angry.mp3", "sound_heb_fml_angry.mp3")
            setSoundForGender(sad, "sound_heb_sad.mp3", "sound_heb_fml_sad.mp3")
            setSoundForGender(
                    confused,
                    "sound_heb_confused.mp3",
                    "sound_heb_fml_confused.mp3"
            )
            setSoundForGender(eat, "sound_heb_eat.mp3", "sound_heb_fml_eat.mp3")
            setSoundForGender(pasta, "sound_heb_pasta.mp3", "sound_heb_fml_pasta.mp3")
            setSoundForGender(toast, "sound_heb_tost.mp3", "sound_heb_fml_tost.mp3")
            setSoundForGender(ptitim, "sound_heb_ptitim.mp3", "sound_heb_fml_ptitim.mp3")
            setSoundForGender(rice, "sound_heb_rice.mp3", "sound_heb_fml_rice.mp3")
            setSoundForGender(chips, "sound_heb_chips.mp3", "sound_heb_fml_chips.mp3")
            setSoundForGender(kuskus, "sound_heb_kuskus.mp3", "sound_heb_fml_kuskus.mp3")
            // The masculine and feminine file names are not always the same word with a "fml" part
            // added (for example aumlet and omlet), so each pair is written out in full.
            setSoundForGender(aumlet, "sound_heb_aumlet.mp3", "sound_heb_fml_omlet.mp3")
            setSoundForGender(pancake, "sound_heb_pancakes.mp3", "sound_heb_fml_pancake.mp3")
            setSoundForGender(cereal, "sound_heb_cereal.mp3", "sound_heb_fml_cereal.mp3")
            setSoundForGender(apple, "sound_heb_apple.mp3", "sound_heb_fml_apple.mp3")
            setSoundForGender(banana, "sound_heb_banana.mp3", "sound_heb_fml_banana.mp3")
            setSoundForGender(yogort, "sound_heb_yogort.mp3", "sound_heb_fml_yogort.mp3")
            setSoundForGender(snack, "sound_heb_snack.mp3", "sound_heb_fml_snack.mp3")
            setSoundForGender(
                    hardEgg,
                    "sound_heb_hard_eggs.mp3",
                    "sound_heb_fml_boiled_egg.mp3"
            )
            setSoundForGender(lolipop, "sound_heb_lolipop.mp3", "sound_heb_fml_lolipop.mp3")
            setSoundForGender(
                    chocolate,
                    "sound_heb_chocolate_food.mp3",
                    "sound_heb_fml_chocolate.mp3"
            )
            setSoundForGender(drink, "sound_heb_drink.mp3", "sound_heb_fml_drink.mp3")
            setSoundForGender(water, "sound_heb_water.mp3", "sound_heb_fml_water.mp3")
            setSoundForGender(tea, "sound_heb_tea.mp3", "sound_heb_fml_tea.mp3")
            setSoundForGender(milk, "sound_heb_milk.mp3", "sound_heb_fml_milk.mp3")
            setSoundForGender(
                    chocolateMilk,
                    "sound_heb_chocolate_drink.mp3",
                    "sound_heb_fml_choko.mp3"
            )
            setSoundForGender(juice, "sound_heb_juice.mp3", "sound_heb_fml_juice.mp3")
            setSoundForGender(coke, "sound_heb_coke.mp3", "sound_heb_fml_cola.mp3")
            setSoundForGender(
                    sayHello,
                    "sound_heb_hello.mp3",
                    "sound_heb_fml_say_hello.mp3"
            )
            setSoundForGender(mom, "sound_heb_mom.mp3", "sound_heb_fml_mom.mp3")
            setSoundForGender(dad, "sound_heb_dad.mp3", "sound_heb_fml_dad.mp3")
            setSoundForGender(
                    grandParents,
                    "sound_heb_grandparents.mp3",
                    "sound_heb_fml_grandparents.mp3"
            )
        }
    }

    /**
     * builds the drink board
     */
    private fun buildDrinkBoard() {

        // Children take ids 33 to 38, all with drink.id (15) as their parentId.
        createCell(water, R.string.water, WATER, null, drink.id, false)
        createCell(tea, R.string.tea, TEA, null, drink.id, false)
        createCell(chocolateMilk, R.string.chocolate_milk, CHOCOLATE_MILK, null, drink.id, false)
        createCell(milk, R.string.milk, MILK, null, drink.id, false)
        createCell(juice, R.string.juice, JUICE, null, drink.id, false)
        createCell(coke, R.string.coke, COKE, null, drink.id, false)

        // The list order differs from creation order: milk comes before chocolateMilk here.
        drink.cellList = RealmList()
        drink.cellList.add(water)
        drink.cellList.add(tea)
        drink.cellList.add(milk)
        drink.cellList.add(chocolateMilk)
        drink.cellList.add(juice)
        drink.cellList.add(coke)

        // Links drink back to main, in addition to the parentId number set in createCell.
        drink.parent = main

    }

    /**
     * builds the play entry inside the play board
     */
    private fun buildPlayEntry() {

        // Fills play's 11 children, which buildPlayBoard created with ids 39 to 49. This must run
        // after that method, or the list would hold cells with no id or name.
        play.cellList = RealmList()
        play.cellList.add(garden)
        play.cellList.add(lego)
        play.cellList.add(puzzle)
        play.cellList.add(dolls)
        play.cellList.add(creation)
        play.cellList.add(book)
        play.cellList.add(ball)
        play.cellList.add(computer)
        play.cellList.add(tablet)
        play.cellList.add(cars)
        play.cellList.add(cards)

        // Gives play a parent link to main, in addition to its parentId.
        play.parent = main
    }

    /**
     * builds the eat entry inside the main board
     */
    private fun buildEatEntry() {

        // eat's link to main is set before its list is filled. Unlike the other sub-boards, this
        // happens at the start of the method rather than the end.
        eat.setParent(main)

        eat.cellList = RealmList()
        eat.cellList.add(pasta)
        eat.cellList.add(toast)
        eat.cellList.add(ptitim)
        eat.cellList.add(rice)
        eat.cellList.add(chips)
        eat.cellList.add(kuskus)
        eat.cellList.add(aumlet)
        eat.cellList.add(pancake)
        eat.cellList.add(cereal)
        eat.cellList.add(apple)
        eat.cellList.add(banana)
        eat.cellList.add(yogort)
        eat.cellList.add(hardEgg)
        eat.cellList.add(snack)
        eat.cellList.add(lolipop)
        eat.cellList.add(chocolate)

    }

    /**
     * builds the sayHello entry inside the main board
     */
    private fun buildHelloBoard() {

        // sayHello takes id 50, and mom, dad and grandParents take 51 to 53 with 50 as their
        // parentId.
        createCell(sayHello, R.string.say_hello, HELLO, null, main.id, true)
        createCell(mom, R.string.mom, MOTHER, null, sayHello.id, false)
        createCell(dad, R.string.dad, FATHER, null, sayHello.id, false)
        createCell(grandParents, R.string.grandparents, GRANDPARENTS, null, sayHello.id, false)

        sayHello.cellList = RealmList()
        sayHello.cellList.add(mom)
        sayHello.cellList.add(dad)
        sayHello.cellList.add(grandParents)

        sayHello.parent = main

    }

    /**
     * builds the play board
     */
    private fun buildPlayBoard() {

        // Reads play.id, which is 7 because build() created play first. This method does not fill
        // play.cellList; buildPlayEntry does that later.
        createCell(garden, R.string.garden, GARDEN, null, play.id, false)
        createCell(lego, R.string.lego, LEGO, null, play.id, false)
        createCell(puzzle, R.string.puzzle, PUZZLE, null, play.id, false)
        createCell(dolls, R.string.dolls, BARBIE, null, play.id, false)
        createCell(creation, R.string.creation, CREATE, null, play.id, false)
        createCell(book, R.string.book, READ, null, play.id, false)
        createCell(cars, R.string.cars, CARS, null, play.id, false)
        createCell(cards, R.string.cards, CARDS, null, play.id, false)
        createCell(ball, R.string.ball, BALL, null, play.id, false)
        createCell(tablet, R.string.tablet, TABLET, null, play.id, false)
        createCell(computer, R.string.computer, COMPUTER, null, play.id, false)


    }

    /**
     * builds the eat board
     * */
    private fun buildEatBoard() {

        // eat is created first (id 16), so the 16 food cells after it (ids 17 to 32) all store 16
        // as their parentId.
        createCell(eat, R.string.eat, EAT, null, main.id, true)
        createCell(pasta, R.string.pasta, PASTA, null, eat.id, false)
        createCell(toast, R.string.tost, TOST, null, eat.id, false)
        createCell(aumlet, R.string.eggs, AUMLET, null, eat.id, false)
        createCell(pancake, R.string.pancake, PANCAKE, null, eat.id, false)
        createCell(cereal, R.string.cereal, CORNFLAKES, null, eat.id, false)
        createCell(chocolate, R.string.chocolate, CHOCOLATE, null, eat.id, false)
        createCell(snack, R.string.snack, SNACK, null, eat.id, false)
        createCell(apple, R.string.apple, APPLE, null, eat.id, false)
        createCell(banana, R.string.banana, BANANA, null, eat.id, false)
        createCell(ptitim, R.string.ptitim, PTITIM, null, eat.id, false)
        createCell(hardEgg, R.string.hard_egg, HARD_EGGS, null, eat.id, false)
        createCell(kuskus, R.string.kuskus, CUSCUS, null, eat.id, false)
        createCell(yogort, R.string.yogort, YOGORT, null, eat.id, false)
        createCell(rice, R.string.rice, RICE, null, eat.id, false)
        createCell(chips, R.string.chips, CHIPS, null, eat.id, false)
        createCell(lolipop, R.string.lolipop, LOLIPOP, null, eat.id, false)

    }

    /**
     * all entries
     */
    private fun addEntriesToAll() {

        // Holds only main and its 14 top-level cells, 15 entries in total. Sub-board children and
        // the fillers are reachable only through the cellList of main, eat, drink, play or
        // sayHello.
        allEntries.add(main)
        allEntries.add(profile)
        allEntries.add(yes)
        allEntries.add(no)
        allEntries.add(want)
        allEntries.add(play)
        allEntries.add(eat)
        allEntries.add(drink)
        allEntries.add(sayHello)
        allEntries.add(toilet)
        allEntries.add(feel)
        allEntries.add(happy)
        allEntries.add(sad)
        allEntries.add(angry)
        allEntries.add(confused)

    }

    /**
     * Each call draws a new id and overwrites the name, image type, resource key, sound, parentId
     * and parent flag. Calling it twice on one cell would leave earlier children pointing at the
     * old id.
     */
    private fun createCell(c: Cell, nameResId: Int, imageResId: Int, soundPath : String?, parentId: Int, isParent: Boolean) {
        c.id = createIdForEntry()
        c.name = localizedResources.getString(nameResId)
        c.imageTypeToSave = Constants.RES_ID
        c.resourceKey = imageResId
        c.soundUri = soundPath
        c.parentId = parentId
        c.setParent(isParent)
    }

    /**
     * Increments before returning, so the first call returns 1 and each later call returns one
     * more than the last.
     */
    private fun createIdForEntry(): Int {
        lastId += 1
        return lastId
    }

    /**
     * gets a locallized version of the app's resources
     */
    private fun getLocalizedResources(context: Context, desiredLocale: Locale): Resources {

        // Works on a copy, so the context's own Configuration object is not changed.
        val conf = Configuration(context.resources.configuration)

        conf.setLocale(desiredLocale)

        // Returns a new context whose resources use the requested locale, while the original
        // context keeps its own resources.
        val localizedContext = context.createConfigurationContext(conf)

        return localizedContext.resources

    }

    /**
     * sets the profile image path
     *
     * @param imagePath the image uri
     */
    fun setProfileImagePath(imagePath: String?) {
        // Only imageUri changes; imageTypeToSave stays as the constructor set it. A profile built
        // without a path therefore remains marked RES_ID with the PLACEHOLDER key.
        profile.imageUri = imagePath
    }

}
