/*
 * Declares top-level compile-time constants: a run of Int keys numbered one by one from 1 to 113
 * with no gaps or repeats, then String values for a support mail address, its subject line and web
 * and video locations. Each const val is inlined where it is used, so every use sees the literal
 * value.
 */
package com.galritor.commboards

/**
 * Numbering starts at 1, so the value 0 matches none of these keys.
 */
const val EAT = 1
const val FEEL = 2
const val ANGRY = 3
const val CONFUSED = 4
const val HAPPY = 5
const val SAD = 6
const val BOY = 7
const val NO = 8

const val PLACEHOLDER = 9
const val SLEEPING = 10
const val TOILET = 11
const val USERS = 12
const val YES = 13
const val HELLO = 14

/**
 * Blank lines split the run into groups, but numbering carries on across them, so a new key must
 * take the next unused number, 114.
 */
const val FATHER = 15
const val GIRL = 16
const val GRANDPARENTS = 17
const val MOTHER = 18

const val PLAY = 19
const val BALL = 20
const val COMPUTER = 21
const val CREATE = 22
const val GARDEN = 23
const val LEGO = 24
const val PUZZLE = 25
const val READ = 26
const val TABLET = 27
const val WANT = 28
const val CHOCOLATE_MILK = 29
const val COKE = 30
const val JUICE = 31
const val MILK = 32
const val TEA = 33

const val WATER = 34
const val APPLE = 35
const val AUMLET = 36
const val BANANA = 37
/**
 * BANANA_1 and the other suffixed names are separate keys with their own numbers, not aliases.
 */
const val BANANA_1 = 38
const val CEREAL = 39
const val CHIPS = 40
const val CHOCOLATE = 41
const val CORNFLAKES = 42
const val CUSCUS = 43
const val GRAPES = 44
const val HARD_EGGS = 45
const val KUSKUS = 46
const val LOLIPOP = 47
const val ORANGES = 48
const val PANCAKE = 49
const val PASTA = 50
const val POPCORN = 51
const val PTITIM = 52
const val RICE = 53
const val SNACK = 54
const val STRAWBERRY = 55
const val TOST = 56
const val WATERMELON = 57
const val YOGORT = 58

const val BABY = 59
const val BARBIE = 60
const val CARDS = 61
const val CARS = 62
const val CAT = 63
const val DOG = 64
const val FISH_BOWL = 65
const val HORSE = 66
const val KINDENGARTEN = 67
const val LAPTOP = 68
const val LEGO_2 = 69
const val MINIONS = 70
const val PENCILS = 71
const val SOCCER = 72
const val SPINNER = 73
const val TEDDY = 74
const val CHILD = 75
const val BIRTHDAY = 76
const val CANDLE = 77
const val CELEBRATION = 78
const val TEA_2 = 79
const val AVOCADO = 80
const val BACON = 81
const val BOTTLE = 82
const val BREAD = 83
const val CAKE = 84
const val CAKE_2 = 85
const val CANDY = 86
const val CHERRY = 87
const val CHIPS_2 = 88
const val CHOCOLATE_2 = 89
const val COOKIE = 90
const val CORN = 91
const val CROASON = 92
const val DONUT = 93
const val EGGS_SUNNY = 94
const val GREEN_APPLE = 95
const val HAMBURGER = 96
const val HOT_DOG = 97
const val ICE_CREAM = 98
const val KIWI = 99
const val ORANGE = 100
const val PANCAKES_2 = 101
const val PASTA_2 = 102
const val PASTA_3 = 103
const val PIZZA = 104
const val POPCORN_2 = 105
const val RED_APPLE = 106
const val SALAT = 107
const val STRAWBERRY_2 = 108
const val SUSHI = 109
const val TOMATO = 110
const val WATERMELON_2 = 111
const val PINNAPLE = 112
/**
 * DRINK holds the highest key, so any Int outside 1..113 maps to none of these names.
 */
const val DRINK = 113

/**
 * The remaining constants are Strings, not part of the numbered run.
 */
const val EMAIL = "support@mail.example"
const val EMAIL_SUBJECT = "Commboards Contact"
const val URL = "https://app.example/"
const val URL_YOUTUBE_ENG = "https://www.youtube.com/watch?v=exampleEng0"
const val URL_YOUTUBE_HEBREW = "https://www.youtube.com/watch?v=exampleHeb0"
