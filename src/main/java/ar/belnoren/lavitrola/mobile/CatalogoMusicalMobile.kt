/*
 * Holds the guitar catalog as read-only tables: note names, chord qualities, hand-checked chord
 * shapes, movable shape templates, scales and built-in songs. It also provides the functions that
 * read those tables. obtenerAcorde resolves a chord name against the curated shapes first, and
 * otherwise shifts an A-shape or E-shape template along the neck by the fret where the root falls.
 * Songs typed by the user are written as Markdown with a quoted front matter and read back by
 * cargarCancionesMdLocales; both paths split the chord/lyric text through
 * parsearTextoLaCuerdaEnPares. Two Karplus-Strong synthesizers render a strummed chord or an
 * ascending scale into a 16-bit mono buffer, and each plays it on its own background thread.
 */
package ar.belnoren.lavitrola.mobile

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import java.io.File
import kotlin.concurrent.thread
import kotlin.random.Random

/**
 * Every table is a read-only val shared by all callers, and the functions keep no state between
 * calls apart from the files they write.
 */
object CatalogoMusicalMobile {

    /**
     * df holds one fret offset per string, index 0 being the lowest string, with -1 for a muted
     * string; obtenerAcorde adds the root fret to every offset that is not negative. fin is copied
     * unchanged. barre decides whether that root fret is passed on as the barre fret or 0.
     */
    private data class PlantillaVoicing(val df: IntArray, val fin: IntArray, val barre: Boolean)

    /**
     * These are parallel lists indexed by pitch class, from C = 0 up to B = 11, and they use
     * sharps only. Flat roots are turned into these sharp names before any lookup.
     */
    val NOTAS_ANGLO = listOf("C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B")
    /**
     * This list must keep the same length and order as NOTAS_ANGLO, because obtenerAcorde indexes
     * it with positions found in NOTAS_ANGLO and with sums taken modulo 12.
     */
    val NOTAS_LATINO = listOf("Do", "Do#", "Re", "Re#", "Mi", "Fa", "Fa#", "Sol", "Sol#", "La", "La#", "Si")

    /**
     * Pairs each chord suffix with its display label. Every suffix listed here also has an entry
     * in INTERVALOS_CUALIDADES and in both template maps, so a chord from one of these families
     * never falls back to the major template.
     */
    val FAMILIAS_ACORDE = listOf(
        "" to "Mayor",
        "m" to "Menor",
        "7" to "7ma",
        "m7" to "Menor 7",
        "maj7" to "Maj7",
        "9" to "9na",
        "m9" to "Menor 9",
        "6" to "6ta",
        "m6" to "Menor 6",
        "sus4" to "Sus4",
        "sus2" to "Sus2",
        "dim7" to "Dim7",
        "m7b5" to "m7b5",
        "aug" to "Aug",
        "5" to "Quinta (5)"
    )

    /**
     * Open-string frequencies in ascending pitch, so index 0 is the lowest string.
     * rasguearAcordeKarplusStrong pairs frets[s] with entry s, matching the chord fret arrays,
     * whose index 0 is also the lowest string. This is the reverse of the first-to-sixth order of
     * CUERDAS_AFINACION_1RA_A_6TA.
     */
    private val FRECUENCIAS_CUERDAS_AIRE = doubleArrayOf(82.4069, 110.0, 146.8324, 195.9977, 246.9417, 329.6276)

    // Afinación estándar (1ª a 6ª cuerda: Mi, Si, Sol, Re, La, Mi)
    val CUERDAS_AFINACION_1RA_A_6TA = intArrayOf(4, 11, 7, 2, 9, 4)
    /**
     * Letter names in the same first-to-sixth order as CUERDAS_AFINACION_1RA_A_6TA, whose values
     * are indices into NOTAS_ANGLO (4 is E, 11 is B).
     */
    val NOMBRES_CUERDAS_1RA_A_6TA = arrayOf("E", "B", "G", "D", "A", "E")

    /**
     * Semitone offsets from the root, root first. Extensions are stored reduced modulo 12, so a
     * ninth is 2 and a thirteenth is 9. For C#9, root index 1 gives 1, 5, 8, 11, 3, read as Do# -
     * Fa - Sol# - Si - Re#. The suffixes with no template (6/9, add9, 11, 13, 7sus4, dim, maj9)
     * still get their own note names but use the major template's frets.
     */
    private val INTERVALOS_CUALIDADES = mapOf(
        "" to intArrayOf(0, 4, 7),
        "m" to intArrayOf(0, 3, 7),
        "5" to intArrayOf(0, 7),
        "6" to intArrayOf(0, 4, 7, 9),
        "m6" to intArrayOf(0, 3, 7, 9),
        "6/9" to intArrayOf(0, 4, 7, 9, 2),
        "7" to intArrayOf(0, 4, 7, 10),
        "m7" to intArrayOf(0, 3, 7, 10),
        "maj7" to intArrayOf(0, 4, 7, 11),
        "9" to intArrayOf(0, 4, 7, 10, 2),
        "m9" to intArrayOf(0, 3, 7, 10, 2),
        "maj9" to intArrayOf(0, 4, 7, 11, 2),
        "add9" to intArrayOf(0, 4, 7, 2),
        "11" to intArrayOf(0, 4, 7, 10, 5),
        "13" to intArrayOf(0, 4, 7, 10, 9),
        "sus2" to intArrayOf(0, 2, 7),
        "sus4" to intArrayOf(0, 5, 7),
        "7sus4" to intArrayOf(0, 5, 7, 10),
        "dim" to intArrayOf(0, 3, 6),
        "dim7" to intArrayOf(0, 3, 6, 9),
        "m7b5" to intArrayOf(0, 3, 6, 10),
        "aug" to intArrayOf(0, 4, 8)
    )

    /**
     * associateBy keys these shapes by chord name so obtenerAcorde can return one by exact
     * canonical name; a repeated name would keep only its last entry. Fret arrays run from the
     * lowest string at index 0 to the highest, with -1 for muted. Finger arrays use 0 for no
     * finger. Only natural roots appear, so every sharp or flat root ends up built from a
     * template.
     */
    private val VOICINGS_CURADOS_PC = listOf(
        // --- FAMILIA C (DO) ---
        AcordeGuitarraMobile("C", "Do", intArrayOf(-1, 3, 2, 0, 1, 0), intArrayOf(0, 3, 2, 0, 1, 0), 1, 0, "Do - Mi - Sol"),
        AcordeGuitarraMobile("Cm", "Dom", intArrayOf(-1, 3, 5, 5, 4, 3), intArrayOf(0, 1, 3, 4, 2, 1), 3, 3, "Do - Mib - Sol"),
        AcordeGuitarraMobile("C5", "Do5", intArrayOf(-1, 3, 5, 5, -1, -1), intArrayOf(0, 1, 3, 4, 0, 0), 3, 0, "Do - Sol"),
        AcordeGuitarraMobile("C6", "Do6", intArrayOf(-1, 3, 2, 2, 1, 0), intArrayOf(0, 4, 2, 3, 1, 0), 1, 0, "Do - Mi - Sol - La"),
        AcordeGuitarraMobile("C7", "Do7", intArrayOf(-1, 3, 2, 3, 1, 0), intArrayOf(0, 3, 2, 4, 1, 0), 1, 0, "Do - Mi - Sol - Sib"),
        AcordeGuitarraMobile("Cmaj7", "Domaj7", intArrayOf(-1, 3, 2, 0, 0, 0), intArrayOf(0, 3, 2, 0, 0, 0), 1, 0, "Do - Mi - Sol - Si"),
        AcordeGuitarraMobile("C9", "Do9", intArrayOf(-1, 3, 2, 3, 3, 3), intArrayOf(0, 2, 1, 3, 3, 4), 1, 0, "Do - Mi - Sol - Sib - Re"),
        AcordeGuitarraMobile("Cadd9", "Doadd9", intArrayOf(-1, 3, 2, 0, 3, 0), intArrayOf(0, 2, 1, 0, 3, 0), 1, 0, "Do - Mi - Sol - Re"),
        AcordeGuitarraMobile("Csus2", "Dosus2", intArrayOf(-1, 3, 0, 0, 1, 3), intArrayOf(0, 2, 0, 0, 1, 4), 1, 0, "Do - Re - Sol"),
        AcordeGuitarraMobile("Csus4", "Dosus4", intArrayOf(-1, 3, 3, 0, 1, 1), intArrayOf(0, 3, 4, 0, 1, 1), 1, 0, "Do - Fa - Sol"),
        AcordeGuitarraMobile("Cdim7", "Dodim7", intArrayOf(-1, 3, 4, 2, 4, -1), intArrayOf(0, 2, 3, 1, 4, 0), 1, 0, "Do - Mib - Solb - La"),
        AcordeGuitarraMobile("Caug", "Doaug", intArrayOf(-1, 3, 2, 1, 1, 0), intArrayOf(0, 4, 3, 1, 2, 0), 1, 0, "Do - Mi - Sol#"),

        // --- FAMILIA D (RE) ---
        AcordeGuitarraMobile("D", "Re", intArrayOf(-1, -1, 0, 2, 3, 2), intArrayOf(0, 0, 0, 1, 3, 2), 1, 0, "Re - Fa# - La"),
        AcordeGuitarraMobile("Dm", "Rem", intArrayOf(-1, -1, 0, 2, 3, 1), intArrayOf(0, 0, 0, 2, 3, 1), 1, 0, "Re - Fa - La"),
        AcordeGuitarraMobile("D5", "Re5", intArrayOf(-1, 5, 7, 7, -1, -1), intArrayOf(0, 1, 2, 3, 0, 0), 5, 5, "Re - La"),
        AcordeGuitarraMobile("D6", "Re6", intArrayOf(-1, -1, 0, 2, 0, 2), intArrayOf(0, 0, 0, 1, 0, 2), 1, 0, "Re - Fa# - La - Si"),
        AcordeGuitarraMobile("Dm6", "Rem6", intArrayOf(-1, -1, 0, 2, 0, 1), intArrayOf(0, 0, 0, 2, 0, 1), 1, 0, "Re - Fa - La - Si"),
        AcordeGuitarraMobile("D7", "Re7", intArrayOf(-1, -1, 0, 2, 1, 2), intArrayOf(0, 0, 0, 2, 1, 3), 1, 0, "Re - Fa# - La - Do"),
        AcordeGuitarraMobile("Dm7", "Rem7", intArrayOf(-1, -1, 0, 2, 1, 1), intArrayOf(0, 0, 0, 2, 1, 1), 1, 0, "Re - Fa - La - Do"),
        AcordeGuitarraMobile("Dmaj7", "Remaj7", intArrayOf(-1, -1, 0, 2, 2, 2), intArrayOf(0, 0, 0, 1, 2, 3), 1, 0, "Re - Fa# - La - Do#"),
        AcordeGuitarraMobile("D9", "Re9", intArrayOf(2, 0, 0, 2, 1, 0), intArrayOf(2, 0, 0, 3, 1, 0), 1, 0, "Re - Fa# - La - Do - Mi"),
        AcordeGuitarraMobile("Dsus2", "Resus2", intArrayOf(-1, -1, 0, 2, 3, 0), intArrayOf(0, 0, 0, 1, 3, 0), 1, 0, "Re - Mi - La"),
        AcordeGuitarraMobile("Dsus4", "Resus4", intArrayOf(-1, -1, 0, 2, 3, 3), intArrayOf(0, 0, 0, 1, 2, 3), 1, 0, "Re - Sol - La"),
        AcordeGuitarraMobile("Ddim7", "Redim7", intArrayOf(-1, -1, 0, 1, 0, 1), intArrayOf(0, 0, 0, 1, 0, 2), 1, 0, "Re - Fa - Lab - Si"),
        AcordeGuitarraMobile("Daug", "Reaug", intArrayOf(-1, -1, 0, 3, 3, 2), intArrayOf(0, 0, 0, 2, 3, 1), 1, 0, "Re - Fa# - La#"),

        // --- FAMILIA E (MI) ---
        AcordeGuitarraMobile("E", "Mi", intArrayOf(0, 2, 2, 1, 0, 0), intArrayOf(0, 2, 3, 1, 0, 0), 1, 0, "Mi - Sol# - Si"),
        AcordeGuitarraMobile("Em", "Mim", intArrayOf(0, 2, 2, 0, 0, 0), intArrayOf(0, 2, 3, 0, 0, 0), 1, 0, "Mi - Sol - Si"),
        AcordeGuitarraMobile("E5", "Mi5", intArrayOf(0, 2, 2, -1, -1, -1), intArrayOf(0, 1, 2, 0, 0, 0), 1, 0, "Mi - Si"),
        AcordeGuitarraMobile("E6", "Mi6", intArrayOf(0, 2, 2, 1, 2, 0), intArrayOf(0, 2, 3, 1, 4, 0), 1, 0, "Mi - Sol# - Si - Do#"),
        AcordeGuitarraMobile("Em6", "Mim6", intArrayOf(0, 2, 2, 0, 2, 0), intArrayOf(0, 1, 2, 0, 3, 0), 1, 0, "Mi - Sol - Si - Do#"),
        AcordeGuitarraMobile("E7", "Mi7", intArrayOf(0, 2, 0, 1, 0, 0), intArrayOf(0, 2, 0, 1, 0, 0), 1, 0, "Mi - Sol# - Si - Re"),
        AcordeGuitarraMobile("Em7", "Mim7", intArrayOf(0, 2, 0, 0, 0, 0), intArrayOf(0, 2, 0, 0, 0, 0), 1, 0, "Mi - Sol - Si - Re"),
        AcordeGuitarraMobile("Emaj7", "Mimaj7", intArrayOf(0, 2, 1, 1, 0, 0), intArrayOf(0, 3, 1, 2, 0, 0), 1, 0, "Mi - Sol# - Si - Re#"),
        AcordeGuitarraMobile("E9", "Mi9", intArrayOf(0, 2, 0, 1, 0, 2), intArrayOf(0, 2, 0, 1, 0, 3), 1, 0, "Mi - Sol# - Si - Re - Fa#"),
        AcordeGuitarraMobile("Em9", "Mim9", intArrayOf(0, 2, 4, 0, 0, 0), intArrayOf(0, 1, 3, 0, 0, 0), 1, 0, "Mi - Sol - Si - Re - Fa#"),
        AcordeGuitarraMobile("Esus4", "Misus4", intArrayOf(0, 2, 2, 2, 0, 0), intArrayOf(0, 2, 3, 4, 0, 0), 1, 0, "Mi - La - Si"),
        AcordeGuitarraMobile("Edim7", "Midim7", intArrayOf(0, 1, 2, 0, 2, 0), intArrayOf(0, 1, 2, 0, 3, 0), 1, 0, "Mi - Sol - Sib - Reb"),
        AcordeGuitarraMobile("Eaug", "Miaug", intArrayOf(0, 3, 2, 1, 1, 0), intArrayOf(0, 4, 3, 1, 2, 0), 1, 0, "Mi - Sol# - Do"),

        // --- FAMILIA F (FA) ---
        AcordeGuitarraMobile("F", "Fa", intArrayOf(1, 3, 3, 2, 1, 1), intArrayOf(1, 3, 4, 2, 1, 1), 1, 1, "Fa - La - Do"),
        AcordeGuitarraMobile("Fm", "Fam", intArrayOf(1, 3, 3, 1, 1, 1), intArrayOf(1, 3, 4, 1, 1, 1), 1, 1, "Fa - Lab - Do"),
        AcordeGuitarraMobile("F5", "Fa5", intArrayOf(1, 3, 3, -1, -1, -1), intArrayOf(1, 2, 3, 0, 0, 0), 1, 1, "Fa - Do"),
        AcordeGuitarraMobile("Fmaj7", "Famaj7", intArrayOf(-1, -1, 3, 2, 1, 0), intArrayOf(0, 0, 3, 2, 1, 0), 1, 0, "Fa - La - Do - Mi"),

        // --- FAMILIA G (SOL) ---
        AcordeGuitarraMobile("G", "Sol", intArrayOf(3, 2, 0, 0, 0, 3), intArrayOf(2, 1, 0, 0, 0, 3), 1, 0, "Sol - Si - Re"),
        AcordeGuitarraMobile("Gm", "Solm", intArrayOf(3, 5, 5, 3, 3, 3), intArrayOf(1, 3, 4, 1, 1, 1), 3, 3, "Sol - Sib - Re"),
        AcordeGuitarraMobile("G5", "Sol5", intArrayOf(3, 5, 5, -1, -1, -1), intArrayOf(1, 2, 3, 0, 0, 0), 3, 3, "Sol - Re"),
        AcordeGuitarraMobile("G6", "Sol6", intArrayOf(3, 2, 0, 0, 0, 0), intArrayOf(3, 2, 0, 0, 0, 0), 1, 0, "Sol - Si - Re - Mi"),
        AcordeGuitarraMobile("G7", "Sol7", intArrayOf(3, 2, 0, 0, 0, 1), intArrayOf(3, 2, 0, 0, 0, 1), 1, 0, "Sol - Si - Re - Fa"),
        AcordeGuitarraMobile("Gmaj7", "Solmaj7", intArrayOf(3, 2, 0, 0, 0, 2), intArrayOf(3, 1, 0, 0, 0, 2), 1, 0, "Sol - Si - Re - Fa#"),
        AcordeGuitarraMobile("Gsus4", "Solsus4", intArrayOf(3, 3, 0, 0, 1, 3), intArrayOf(2, 3, 0, 0, 1, 4), 1, 0, "Sol - Do - Re"),

        // --- FAMILIA A (LA) ---
        AcordeGuitarraMobile("A", "La", intArrayOf(-1, 0, 2, 2, 2, 0), intArrayOf(0, 0, 1, 2, 3, 0), 1, 0, "La - Do# - Mi"),
        AcordeGuitarraMobile("Am", "Lam", intArrayOf(-1, 0, 2, 2, 1, 0), intArrayOf(0, 0, 2, 3, 1, 0), 1, 0, "La - Do - Mi"),
        AcordeGuitarraMobile("A5", "La5", intArrayOf(5, 7, 7, -1, -1, -1), intArrayOf(1, 2, 3, 0, 0, 0), 5, 5, "La - Mi"),
        AcordeGuitarraMobile("A6", "La6", intArrayOf(-1, 0, 2, 2, 2, 2), intArrayOf(0, 0, 1, 1, 1, 1), 1, 2, "La - Do# - Mi - Fa#"),
        AcordeGuitarraMobile("Am6", "Lam6", intArrayOf(-1, 0, 2, 2, 1, 2), intArrayOf(0, 0, 2, 3, 1, 4), 1, 0, "La - Do - Mi - Fa#"),
        AcordeGuitarraMobile("A7", "La7", intArrayOf(-1, 0, 2, 0, 2, 0), intArrayOf(0, 0, 2, 0, 3, 0), 1, 0, "La - Do# - Mi - Sol"),
        AcordeGuitarraMobile("Am7", "Lam7", intArrayOf(-1, 0, 2, 0, 1, 0), intArrayOf(0, 0, 2, 0, 1, 0), 1, 0, "La - Do - Mi - Sol"),
        AcordeGuitarraMobile("Amaj7", "Lamaj7", intArrayOf(-1, 0, 2, 1, 2, 0), intArrayOf(0, 0, 2, 1, 3, 0), 1, 0, "La - Do# - Mi - Sol#"),
        AcordeGuitarraMobile("A9", "La9", intArrayOf(-1, 0, 2, 4, 2, 3), intArrayOf(0, 0, 1, 3, 1, 2), 1, 0, "La - Do# - Mi - Sol - Si"),
        AcordeGuitarraMobile("Asus2", "Lasus2", intArrayOf(-1, 0, 2, 2, 0, 0), intArrayOf(0, 0, 1, 2, 0, 0), 1, 0, "La - Si - Mi"),
        AcordeGuitarraMobile("Asus4", "Lasus4", intArrayOf(-1, 0, 2, 2, 3, 0), intArrayOf(0, 0, 1, 2, 3, 0), 1, 0, "La - Re - Mi"),
        AcordeGuitarraMobile("Adim7", "Ladim7", intArrayOf(-1, 0, 1, 2, 1, 2), intArrayOf(0, 0, 1, 3, 2, 4), 1, 0, "La - Do - Mib - Solb"),
        AcordeGuitarraMobile("Aaug", "Laaug", intArrayOf(-1, 0, 3, 2, 2, 1), intArrayOf(0, 0, 4, 2, 3, 1), 1, 0, "La - Do# - Fa"),

        // --- FAMILIA B (SI) ---
        AcordeGuitarraMobile("B", "Si", intArrayOf(-1, 2, 4, 4, 4, 2), intArrayOf(0, 1, 2, 3, 4, 1), 1, 2, "Si - Re# - Fa#"),
        AcordeGuitarraMobile("Bm", "Sim", intArrayOf(-1, 2, 4, 4, 3, 2), intArrayOf(0, 1, 3, 4, 2, 1), 1, 2, "Si - Re - Fa#"),
        AcordeGuitarraMobile("B5", "Si5", intArrayOf(7, 9, 9, -1, -1, -1), intArrayOf(1, 2, 3, 0, 0, 0), 7, 7, "Si - Fa#"),
        AcordeGuitarraMobile("B7", "Si7", intArrayOf(-1, 2, 1, 2, 0, 2), intArrayOf(0, 2, 1, 3, 0, 4), 1, 0, "Si - Re# - Fa# - La"),
        AcordeGuitarraMobile("Bm7", "Sim7", intArrayOf(-1, 2, 4, 2, 3, 2), intArrayOf(0, 1, 3, 1, 2, 1), 2, 2, "Si - Re - Fa# - La"),
        AcordeGuitarraMobile("Bm7b5", "Sim7b5", intArrayOf(-1, 2, 3, 2, 3, -1), intArrayOf(0, 1, 3, 2, 4, 0), 1, 0, "Si - Re - Fa - La")
    ).associateBy { it.name }

    /**
     * A-shape offsets are relative to the fret where the root falls on the string at index 1. That
     * string is therefore 0 in every entry, and the lowest string is always muted. For C#m the
     * root is at fret 4, so the m entry becomes -1, 4, 6, 6, 5, 4.
     */
    private val PLANTILLAS_FORMA_A = mapOf(
        "" to PlantillaVoicing(intArrayOf(-1, 0, 2, 2, 2, 0), intArrayOf(0, 1, 2, 3, 4, 1), true),           // A
        "m" to PlantillaVoicing(intArrayOf(-1, 0, 2, 2, 1, 0), intArrayOf(0, 1, 3, 4, 2, 1), true),          // Am
        "5" to PlantillaVoicing(intArrayOf(-1, 0, 2, 2, -1, -1), intArrayOf(0, 1, 3, 4, 0, 0), false),       // A5
        "6" to PlantillaVoicing(intArrayOf(-1, 0, 2, 2, 2, 2), intArrayOf(0, 1, 2, 2, 2, 2), true),          // A6 
        "m6" to PlantillaVoicing(intArrayOf(-1, 0, 2, 2, 1, 2), intArrayOf(0, 1, 3, 3, 2, 4), false),        // Am6
        "7" to PlantillaVoicing(intArrayOf(-1, 0, 2, 0, 2, 0), intArrayOf(0, 1, 3, 1, 4, 1), true),          // A7
        "m7" to PlantillaVoicing(intArrayOf(-1, 0, 2, 0, 1, 0), intArrayOf(0, 1, 3, 1, 2, 1), true),         // Am7
        "maj7" to PlantillaVoicing(intArrayOf(-1, 0, 2, 1, 2, 0), intArrayOf(0, 1, 3, 2, 4, 1), true),       // Amaj7
        "9" to PlantillaVoicing(intArrayOf(-1, 0, 2, 4, 2, 3), intArrayOf(0, 1, 2, 4, 2, 3), false),         // A9
        "m9" to PlantillaVoicing(intArrayOf(-1, 0, -1, 4, 1, 3), intArrayOf(0, 1, 0, 4, 2, 3), false),       // Am9
        "sus2" to PlantillaVoicing(intArrayOf(-1, 0, 2, 2, 0, 0), intArrayOf(0, 1, 3, 4, 1, 1), true),       // Asus2
        "sus4" to PlantillaVoicing(intArrayOf(-1, 0, 2, 2, 3, 0), intArrayOf(0, 1, 2, 3, 4, 1), true),       // Asus4
        "dim7" to PlantillaVoicing(intArrayOf(-1, 0, 1, 2, 1, 2), intArrayOf(0, 1, 2, 3, 2, 4), false),      // Adim7
        "m7b5" to PlantillaVoicing(intArrayOf(-1, 0, 1, 0, 1, -1), intArrayOf(0, 1, 3, 2, 4, 0), false),     // Am7b5
        "aug" to PlantillaVoicing(intArrayOf(-1, 0, 3, 2, 2, 1), intArrayOf(0, 1, 4, 2, 3, 1), false)       // Aaug
    )

    /**
     * E-shape offsets are relative to the fret where the root falls on the lowest string, so index
     * 0 is 0 in every entry. For G# that fret is 4, and the major entry becomes 4, 6, 6, 5, 4, 4.
     */
    private val PLANTILLAS_FORMA_E = mapOf(
        "" to PlantillaVoicing(intArrayOf(0, 2, 2, 1, 0, 0), intArrayOf(1, 3, 4, 2, 1, 1), true),           // E
        "m" to PlantillaVoicing(intArrayOf(0, 2, 2, 0, 0, 0), intArrayOf(1, 3, 4, 1, 1, 1), true),          // Em
        "5" to PlantillaVoicing(intArrayOf(0, 2, 2, -1, -1, -1), intArrayOf(1, 3, 4, 0, 0, 0), false),      // E5
        "6" to PlantillaVoicing(intArrayOf(0, -1, 2, 1, 2, 0), intArrayOf(1, 0, 3, 2, 4, 1), false),        // E6
        "m6" to PlantillaVoicing(intArrayOf(0, -1, 2, 0, 2, 0), intArrayOf(1, 0, 3, 1, 4, 1), false),       // Em6
        "7" to PlantillaVoicing(intArrayOf(0, 2, 0, 1, 0, 0), intArrayOf(1, 3, 1, 2, 1, 1), true),          // E7
        "m7" to PlantillaVoicing(intArrayOf(0, 2, 0, 0, 0, 0), intArrayOf(1, 3, 1, 1, 1, 1), true),         // Em7
        "maj7" to PlantillaVoicing(intArrayOf(0, -1, 1, 1, 0, -1), intArrayOf(1, 0, 3, 4, 2, 0), false),    // Emaj7
        "9" to PlantillaVoicing(intArrayOf(0, 2, 0, 1, 0, 2), intArrayOf(1, 3, 1, 2, 1, 4), true),          // E9
        "m9" to PlantillaVoicing(intArrayOf(0, 2, 0, 0, 0, 2), intArrayOf(1, 3, 1, 1, 1, 4), true),         // Em9
        "sus2" to PlantillaVoicing(intArrayOf(0, 2, 4, 4, 0, 0), intArrayOf(1, 2, 3, 4, 1, 1), true),        // Esus2
        "sus4" to PlantillaVoicing(intArrayOf(0, 2, 2, 2, 0, 0), intArrayOf(1, 2, 3, 4, 1, 1), true),        // Esus4
        "dim7" to PlantillaVoicing(intArrayOf(0, 1, 2, 0, 2, 0), intArrayOf(1, 2, 3, 1, 4, 1), false),       // Edim7
        "m7b5" to PlantillaVoicing(intArrayOf(0, 1, 0, 0, -1, -1), intArrayOf(1, 2, 1, 1, 0, 0), false),     // Em7b5
        "aug" to PlantillaVoicing(intArrayOf(0, 3, 2, 1, 1, -1), intArrayOf(1, 4, 3, 2, 2, 0), false)        // Eaug
    )

    /**
     * Each scale holds an id, a title, twelve space-separated slots (one per semitone above the
     * root, with ^ where the scale has no note), its semitone offsets, degree labels matching
     * those offsets in order and length, and two texts. The slots and the offsets must agree: in
     * the major pentatonic the labelled slots are 0, 2, 4, 7 and 9. reproducirEscalaKarplusStrong
     * plays only the offsets.
     */
    val CATALOGO_ESCALAS = listOf(
        EscalaGuitarraMobile("pentatonica_mayor", "I. Escala Pentatónica Mayor", "1 ^ 2 ^ 3 ^ ^ 5 ^ 6 ^ ^", intArrayOf(0, 2, 4, 7, 9), listOf("1", "2", "3", "5", "6"), "Mayores, Maj7, 6, Add9", "Sonoridad luminosa, abierta y consonante."),
        EscalaGuitarraMobile("pentatonica_menor", "II. Escala Pentatónica Menor", "1 ^ ^ b3 ^ 4 ^ 5 ^ ^ b7 ^", intArrayOf(0, 3, 5, 7, 10), listOf("1", "b3", "4", "5", "b7"), "Menores, m7, 7, 5", "Escala esencial de improvisación en rock, blues y tango."),
        EscalaGuitarraMobile("blues", "III. Escala de Blues Hexatónica", "1 ^ ^ b3 ^ 4 b5 5 ^ ^ b7 ^", intArrayOf(0, 3, 5, 6, 7, 10), listOf("1", "b3", "4", "b5", "5", "b7"), "7, m7, 9, 13", "Añade la Blue Note (b5) entre el 4° y 5° grado."),
        EscalaGuitarraMobile("mayor_jonica", "IV. Escala Mayor Natural (Jónica)", "1 ^ 2 ^ 3 4 ^ 5 ^ 6 ^ 7", intArrayOf(0, 2, 4, 5, 7, 9, 11), listOf("1", "2", "3", "4", "5", "6", "7"), "Maj7, 6, Sus4", "Base de la armonía tonal occidental."),
        EscalaGuitarraMobile("menor_eolica", "V. Escala Menor Natural (Eólica)", "1 ^ 2 b3 ^ 4 ^ 5 b6 ^ b7 ^", intArrayOf(0, 2, 3, 5, 7, 8, 10), listOf("1", "2", "b3", "4", "5", "b6", "b7"), "m, m7, bVI, bVII", "Base melódica de la música clásica, el tango y baladas."),
        EscalaGuitarraMobile("menor_armonica", "VI. Escala Menor Armónica", "1 ^ 2 b3 ^ 4 ^ 5 b6 ^ ^ 7", intArrayOf(0, 2, 3, 5, 7, 8, 11), listOf("1", "2", "b3", "4", "5", "b6", "7"), "m(maj7), V7, dim7", "Séptima sensible (7) ideal para cadencias de tango, clásico y neoclásico."),
        EscalaGuitarraMobile("menor_melodica", "VII. Escala Menor Melódica (Jazz)", "1 ^ 2 b3 ^ 4 ^ 5 ^ 6 ^ 7", intArrayOf(0, 2, 3, 5, 7, 9, 11), listOf("1", "2", "b3", "4", "5", "6", "7"), "m6, m(maj7), Maj7#5", "Pilar del jazz moderno con 6ta y 7ma mayores sobre tercera menor."),
        EscalaGuitarraMobile("dorica", "VIII. Modo Dórico (Santana / Fusion)", "1 ^ 2 b3 ^ 4 ^ 5 ^ 6 b7 ^", intArrayOf(0, 2, 3, 5, 7, 9, 10), listOf("1", "2", "b3", "4", "5", "6", "b7"), "m7, m6, IV7", "Modo menor con sexta mayor natural (6)."),
        EscalaGuitarraMobile("frigia", "IX. Modo Frigio", "1 b2 ^ b3 ^ 4 ^ 5 b6 ^ b7 ^", intArrayOf(0, 1, 3, 5, 7, 8, 10), listOf("1", "b2", "b3", "4", "5", "b6", "b7"), "m, bII Maj7", "Carácter español y andaluz marcado por la segunda menor (b2)."),
        EscalaGuitarraMobile("frigia_dominante", "X. Escala Frigia Dominante (Flamenca)", "1 b2 ^ ^ 3 4 ^ 5 b6 ^ b7 ^", intArrayOf(0, 1, 4, 5, 7, 8, 10), listOf("1", "b2", "3", "4", "5", "b6", "b7"), "7, bII, m", "Quinto modo de la menor armónica, cadencia andaluza y flamenca."),
        EscalaGuitarraMobile("lidia", "XI. Modo Lidio", "1 ^ 2 ^ 3 ^ #4 5 ^ 6 ^ 7", intArrayOf(0, 2, 4, 6, 7, 9, 11), listOf("1", "2", "3", "#4", "5", "6", "7"), "Maj7#11, Maj7", "Modo mayor espacial y cinematográfico con cuarta aumentada (#4)."),
        EscalaGuitarraMobile("mixolidia", "XII. Modo Mixolidio (Blues / Rock)", "1 ^ 2 ^ 3 4 ^ 5 ^ 6 b7 ^", intArrayOf(0, 2, 4, 5, 7, 9, 10), listOf("1", "2", "3", "4", "5", "6", "b7"), "7, 9, 13, Sus4", "Escala mayor con séptima menor (b7) propia de acordes dominantes."),
        EscalaGuitarraMobile("locria", "XIII. Modo Locrio", "1 b2 ^ b3 ^ 4 b5 ^ b6 ^ b7 ^", intArrayOf(0, 1, 3, 5, 6, 8, 10), listOf("1", "b2", "b3", "4", "b5", "b6", "b7"), "m7b5 (Semidisminuido)", "Escala para acordes semidisminuidos (II grado en tonalidades menores)."),
        EscalaGuitarraMobile("disminuida", "XIV. Escala Disminuida Simétrica", "1 ^ 2 b3 ^ 4 b5 ^ b6 6 ^ 7", intArrayOf(0, 2, 3, 5, 6, 8, 9, 11), listOf("1", "2", "b3", "4", "b5", "b6", "6", "7"), "dim7", "Estructura simétrica Tono-Semitono de 8 notas para acordes disminuidos.")
    )

    /**
     * Built-in songs have the same shape that the save and load functions produce: id, title,
     * artist, key, a number (always 90 for saved and loaded songs), the chords used, a raw tab
     * block, and pairs of chord line and lyric line. trimIndent drops the blank first and last
     * lines around each tab block.
     */
    val REPERTORIO_CANCIONERO_EMBEBIDO = listOf(
        CancionGuitarraMobile(
            "de-musica-ligera",
            "De Música Ligera",
            "Soda Stereo",
            "Bm",
            124,
            listOf("Bm", "G", "D", "A"),
            """
e|-----------------------|-----------------------|
B|-3-3-3-0---------------|-7-7-7-5-5-5-5---------|
G|-4-4-4-0---2-2-2-0-----|-7-7-7-6-6-6-6---------|
D|-4-4-4-0---0-0-0-0-----|-7-7-7-7-7-7-7---------|
A|-2-2-2-----x-x-x-------|-5-5-5-7-7-7-7---------|
E|-----------3-3-3-------|-------5-5-5-5---------|
   Bm        G             D     A
            """.trimIndent(),
            listOf(
                "Bm      G          D         A" to "Ella durmió al calor de las masas",
                "Bm      G          D         A" to "y yo desperté queriendo soñarla.",
                "Bm      G          D         A" to "Algún tiempo atrás pensé en escribirle",
                "Bm      G          D         A" to "que nunca sorteé las trampas del amor.",
                "Bm      G          D         A" to "De aquel amor de música ligera,",
                "Bm      G          D         A" to "nada nos libra, nada más queda."
            )
        ),
        CancionGuitarraMobile(
            "wish-you-were-here",
            "Wish You Were Here",
            "Pink Floyd",
            "G",
            62,
            listOf("Em7", "G", "Asus4", "A7", "C", "D", "Am"),
            """
e|-------------3-3---3---|-------------3-3---3---|
B|-------------3-3---3---|-------------3-3---3---|
G|---------0---0-0---0---|---------0---2-2---0---|
D|-----0-2-----2-2---0---|-----0-2-----2-2---0---|
A|-0h2---------2-2-------|-0h2---------0-0-------|
E|-------------0-0---3---|-------------------3---|
   Em7               G     Em7         Asus4 G
            """.trimIndent(),
            listOf(
                "C                     D" to "So, so you think you can tell",
                "Am                    G" to "Heaven from Hell, blue skies from pain.",
                "D                     C" to "Can you tell a green field from a cold steel rail?",
                "Am                    G" to "A smile from a veil? Do you think you can tell?",
                "C                     D" to "How I wish, how I wish you were here.",
                "Am                    G" to "We're just two lost souls swimming in a fish bowl."
            )
        ),
        CancionGuitarraMobile(
            "blackbird-beatles",
            "Blackbird",
            "The Beatles",
            "G",
            94,
            listOf("G", "Am7", "Em", "C", "D7", "F", "Dm"),
            """
e|-------------------------|-------------------------|
B|---0-------1-------3-----|-----12------12------12--|
G|-----0-------0-------0---|---0---0---0---0---0---0-|
D|-------------------------|-------------------------|
A|---------0-------2-------|-10------10------10------|
E|-3-----------------------|-------------------------|
   G       Am7     G/B       G (Traste 10-12)
            """.trimIndent(),
            listOf(
                "G       Am7     G" to "Blackbird singing in the dead of night,",
                "C       A7      D7" to "take these broken wings and learn to fly.",
                "G       Em      Cmaj7   Am7" to "All your life,",
                "D7              G" to "you were only waiting for this moment to arise.",
                "F       C       Dm      C" to "Blackbird fly, blackbird fly",
                "D7              G" to "into the light of the dark black night."
            )
        ),
        CancionGuitarraMobile(
            "stairway-to-heaven",
            "Stairway to Heaven",
            "Led Zeppelin",
            "Am",
            72,
            listOf("Am", "E7", "C", "D", "Fmaj7", "G"),
            """
e|-------5---------7-----|-8-----2---------1-----|
B|-----5---5-----5---5---|---5-----3-----1---1---|
G|---5-------5-5-------5-|-----5-----2-2-------2-|
D|-7-----------6---------|-5-----------0---------|
A|-----------------------|-----------------------|
E|-----------------------|-----------------------|
   Am          E+          C/G   D     Fmaj7
            """.trimIndent(),
            listOf(
                "Am          E7        C           D" to "There's a lady who's sure all that glitters is gold",
                "Fmaj7                 G           Am" to "and she's buying a stairway to heaven.",
                "Am          E7        C           D" to "When she gets there she knows, if the stores are all closed",
                "Fmaj7                 G           Am" to "with a word she can get what she came for."
            )
        )
    )

    /**
     * Analiza una cadena de acorde (como "G7/B", "Am", "C#maj7") y devuelve
     * un AcordeGuitarraMobile: primero busca un voicing curado y, si no existe,
     * desplaza una plantilla de forma A o forma E.
     */
    fun obtenerAcorde(nombreRaw: String): AcordeGuitarraMobile {
        // Everything after a slash is dropped, so G7/B resolves as G7 and the bass note plays no
        // part in the shape.
        val limpio = nombreRaw.trim().substringBefore("/")
        // Group 1 is an uppercase letter A to G with an optional # or b; group 2 is the rest of
        // the name.
        val regex = Regex("^([A-G][#b]?)(.*)$")
        // Input that does not start with an uppercase note letter, including an empty string,
        // returns the curated Am shape instead of failing.
        val match = regex.find(limpio) ?: return VOICINGS_CURADOS_PC["Am"]!!
        
        val rawRaiz = match.groupValues[1]
        // Flat roots become sharps so they can be found in NOTAS_ANGLO. Cb, Fb, E# and B# are not
        // in this map and stay as written.
        val flatToSharp = mapOf("Db" to "C#", "Eb" to "D#", "Gb" to "F#", "Ab" to "G#", "Bb" to "A#")
        val raizNormalizada = flatToSharp[rawRaiz] ?: rawRaiz
        
        // trim removes a space between root and suffix, so "C maj7" resolves like Cmaj7.
        var resto = match.groupValues[2].trim()
        // A bare maj suffix means a plain major chord, so Cmaj becomes C. The pattern is anchored
        // at both ends, so maj7 is left as it is.
        resto = resto.replace(Regex("^maj$"), "")
        // A leading min is shortened to m, so Amin7 becomes Am7 before both lookups.
        resto = resto.replace(Regex("^min"), "m")
        
        // For example, Bbm7 becomes A#m7 here.
        val nombreCanonico = raizNormalizada + resto

        // Curated names all use natural roots, so a hit needs a natural root plus a suffix found
        // in that table, as in Am7 or Cmaj7.
        val voicingCurado = VOICINGS_CURADOS_PC[nombreCanonico]
        if (voicingCurado != null) {
            return voicingCurado
        }

        // A root left unnormalized, such as Cb, is not found in NOTAS_ANGLO and is treated as
        // index 0.
        val idxRaiz = NOTAS_ANGLO.indexOf(raizNormalizada).coerceAtLeast(0)
        val nombreLatino = NOTAS_LATINO[idxRaiz] + resto
        
        // An unknown suffix is spelled as a major triad, while nombreCanonico and nombreLatino
        // still carry the suffix as written.
        val intervalosAcorde = INTERVALOS_CUALIDADES[resto] ?: intArrayOf(0, 4, 7)
        // For A#m7, index 10 plus 0, 3, 7, 10 gives 10, 13, 17, 20, which is 10, 1, 5, 8 modulo
        // 12: La# - Do# - Fa - Sol#.
        val notasAcordeLatino = intervalosAcorde.joinToString(" - ") { intervalo -> NOTAS_LATINO[(idxRaiz + intervalo) % 12] }
        
        // lowARoot is the fret where the root falls on the lowest string (tuned to index 4), and
        // lowERoot is the fret on the string tuned to index 9. Kotlin's % keeps the sign of the
        // dividend, so negative results are moved into 0..11 by adding 12. For C# (1), 1 - 4 = -3
        // gives fret 9, and 1 - 9 = -8 gives fret 4.
        val lowARawGorm = (idxRaiz - 4) % 12
        val lowARoot = if (lowARawGorm < 0) lowARawGorm + 12 else lowARawGorm
        val lowERawGorm = (idxRaiz - 9) % 12
        val lowERoot = if (lowERawGorm < 0) lowERawGorm + 12 else lowERawGorm

        // The A shape is used when the root sits on frets 1 to 6 of the A string and the lowest
        // string would need fret 0 or a fret above 6. C# (A-string fret 4, low fret 9) takes the A
        // shape at 4. G# (A-string fret 11) takes the E shape at 4. A# passes the first test but
        // fails the second with a low fret of 6, so it takes the E shape at 6.
        return if (lowERoot in 1..6 && (lowARoot == 0 || lowARoot > 6)) {
            // A suffix with no A-shape template uses the major one.
            val plantilla = PLANTILLAS_FORMA_A[resto] ?: PLANTILLAS_FORMA_A[""]!!
            // Muted strings stay -1; every other offset is shifted by the A-string fret.
            val dfRaw = IntArray(6) { i -> if (plantilla.df[i] < 0) -1 else plantilla.df[i] + lowERoot }
            // The fifth argument is the lowest pressed fret, falling back to 1 if nothing is
            // pressed. The sixth is the shift fret for barre templates and 0 otherwise.
            AcordeGuitarraMobile(
                nombreCanonico,
                nombreLatino,
                dfRaw,
                plantilla.fin,
                dfRaw.filter { it > 0 }.minOrNull() ?: 1,
                if (plantilla.barre) lowERoot else 0,
                notasAcordeLatino
            )
        } else {
            // A root that is open on the lowest string (E) is built at fret 12 instead of adding
            // every offset to 0. Plain E is curated, so this branch is reached only for E suffixes
            // missing from the curated table, such as Esus2.
            val root = if (lowARoot == 0) 12 else lowARoot
            val plantilla = PLANTILLAS_FORMA_E[resto] ?: PLANTILLAS_FORMA_E[""]!!
            // For Esus2, offsets 0, 2, 4, 4, 0, 0 plus 12 give 12, 14, 16, 16, 12, 12, with a
            // barre at 12.
            val dfRaw = IntArray(6) { i -> if (plantilla.df[i] < 0) -1 else plantilla.df[i] + root }
            AcordeGuitarraMobile(
                nombreCanonico,
                nombreLatino,
                dfRaw,
                plantilla.fin,
                dfRaw.filter { it > 0 }.minOrNull() ?: 1,
                if (plantilla.barre) root else 0,
                notasAcordeLatino
            )
        }
    }

    /**
     * Returns the input unchanged for a zero shift, a blank string, or a root it cannot read. Only
     * the root moves, and it is always written with a sharp. The suffix, including any slash bass,
     * is copied as is. For example, Bbm7 up 3 reads A# (10), and (10 + 3) % 12 = 1 gives C#m7.
     */
    fun transponerAcorde(acordeRaw: String, semitonos: Int): String {
        if (semitonos == 0 || acordeRaw.isBlank()) return acordeRaw
        val regex = Regex("^([A-G][#b]?)(.*)$")
        // The match runs on the trimmed text, so surrounding spaces do not appear in a transposed
        // result.
        val match = regex.find(acordeRaw.trim()) ?: return acordeRaw
        
        val rawRaiz = match.groupValues[1]
        val sufijo = match.groupValues[2]
        
        val flatToSharp = mapOf("Db" to "C#", "Eb" to "D#", "Gb" to "F#", "Ab" to "G#", "Bb" to "A#")
        val raizNormalizada = flatToSharp[rawRaiz] ?: rawRaiz
        
        val idxOrig = NOTAS_ANGLO.indexOf(raizNormalizada)
        // Roots outside the sharp list, such as Cb or E#, are returned unchanged.
        if (idxOrig < 0) return acordeRaw
        
        // The second % and the added 12 bring negative shifts back into range. C (0) down 1 gives
        // -1 % 12 = -1, then 11, which is B. A shift of -13 lands on the same B.
        val idxNuevo = (((idxOrig + semitonos) % 12) + 12) % 12
        return NOTAS_ANGLO[idxNuevo] + sufijo
    }

    /**
     * Only the fundamental box and the box two frets above it depend on the root; the other four
     * use fixed fret ranges. The fundamental box starts at (raizIdx - 7) modulo 12, with 0 moved
     * to 1. For A (9) it starts at 2, giving boxes 2..6 and 4..8. For G (7) it gives 1..5 and
     * 3..7.
     */
    fun obtenerCajasCaged(raizIdx: Int): List<CajaCagedEscala> {
        val raw = (raizIdx - 7) % 12
        // Adding 12 undoes the negative remainder that Kotlin's % returns for roots below 7.
        val caged1 = if (raw < 0) raw + 12 else raw
        val caged1Final = if (caged1 == 0) 1 else caged1
        return listOf(
            CajaCagedEscala("4ª Posición (Abierta / CAGED)", 1, 5, true),
            CajaCagedEscala("5ª Posición", 2, 6, false),
            CajaCagedEscala("1ª Posición (Fundamental)", caged1Final, caged1Final + 4, false),
            CajaCagedEscala("2ª Posición", caged1Final + 2, caged1Final + 6, false),
            CajaCagedEscala("3ª Posición", 9, 13, false),
            CajaCagedEscala("4ª Posición (Octava Alta)", 12, 16, false)
        )
    }

    /**
     * A chord token in a chord line. The \b anchor and the closing lookahead stop a match inside a
     * longer word, and the suffix alternatives are retried with backtracking until no letter, digit
     * or sharp follows, so Am7, Cmaj7 and F# are taken whole.
     */
    internal val REGEX_ACORDES = Regex("\\b([A-G][#b]?(?:m|maj7|m7|7|sus4|sus2|dim7|m7b5|aug|5|6|9)?)(?![\\w#])")

    /** A tab string line, such as e|-0-. */
    internal val REGEX_LINEA_TAB = Regex("^\\s*[EADGBeadgb]\\|")

    /**
     * Guarda una composición como un archivo de texto en formato Markdown (.md)
     * en el subdirectorio "cancionero_md" del almacenamiento interno de la app:
     * 1. Incluye metadatos en el front-matter (título, artista, tonalidad, afinación).
     * 2. Almacena las tabs crudas de la canción.
     * 3. Almacena los acordes y letras en texto plano.
     */
    fun guardarCancionEnDiscoMd(
        context: Context,
        titulo: String,
        artista: String,
        tonalidad: String,
        tablatura: String,
        letraCifradaTexto: String
    ): CancionGuitarraMobile {
        // The folder is under the app's private filesDir, and mkdirs is only tried when the folder
        // is missing. Its result is not checked, so a folder that cannot be created surfaces only
        // as the write exception ignored below.
        val cancionDir = File(context.filesDir, "cancionero_md")
        if (!cancionDir.exists()) {
            cancionDir.mkdirs()
        }
        
        // Slash, backslash, colon, asterisk, question mark, double quote, angle brackets and pipe
        // become underscores. The name uses only artist and title, so saving the same pair again
        // overwrites the earlier file.
        val sanitizedArtist = artista.replace(Regex("[/\\\\:*?\"<>|]"), "_").trim()
        val sanitizedTitle = titulo.replace(Regex("[/\\\\:*?\"<>|]"), "_").trim()
        val fileName = "$sanitizedArtist - $sanitizedTitle.md"
        val file = File(cancionDir, fileName)

        val contenidoMd = buildString {
            // Front matter YAML simple para metadatos
            appendLine("---")
            // Each value goes between double quotes, which is the form the title, artist and key
            // patterns in cargarCancionesMdLocales search for. The tuning and format lines are
            // written but not read back there.
            appendLine("title: \"$titulo\"")
            appendLine("artist: \"$artista\"")
            appendLine("key: \"$tonalidad\"")
            appendLine("tuning: \"E A D G B E\"")
            appendLine("format: \"lacuerda_txt\"")
            appendLine("---")
            appendLine()
            
            // Cuerpo de la canción en texto plano: la tablatura antes de la letra cifrada
            if (tablatura.isNotBlank()) {
                // The tab block comes first and only when it has content; on loading, it is told
                // from the chord text by its string lines.
                appendLine(tablatura.trim())
                appendLine()
            }
            appendLine(letraCifradaTexto.trim())
        }

        try {
            // A failed write is ignored and the song is still returned, so the caller gets the
            // same result whether or not the file reached disk.
            file.writeText(contenidoMd, Charsets.UTF_8)
        } catch (e: Exception) {
            // Error de I/O en disco local ignorado
        }

        // Parsear texto cifrado en pares de acordes/letra para la interfaz Compose
        val pareadoLines = parsearTextoLaCuerdaEnPares(letraCifradaTexto)
        
        // Extraer lista de acordes únicos utilizados en la canción
        // Chord tokens are kept unique, in order of first appearance.
        val acordesEncontrados = REGEX_ACORDES.findAll(letraCifradaTexto).map { it.value }.distinct().toList()
        // With no tokens, a fixed four-chord list is used. The returned song also gets md- plus
        // the lowercased file name as id, Am when no key was typed, the number 90, and a default
        // tab block when the tablature is blank.
        val listaAcordes = if (acordesEncontrados.isNotEmpty()) acordesEncontrados else listOf("Am", "C", "G", "F")

        // Crear la canción para incorporarla inmediatamente
        return CancionGuitarraMobile(
            "md-${fileName.lowercase()}",
            titulo,
            artista,
            if (tonalidad.isNotBlank()) tonalidad else "Am",
            90,
            listaAcordes,
            if (tablatura.isNotBlank()) tablatura else "e|-------0-----------0---|\nB|-----1---1-------1---1-|\nG|---2-------2---2-------|\nD|-----------------------|\nA|-0-----------0---------|\nE|-----------------------|",
            pareadoLines
        )
    }

    /**
     * Lee y procesa todas las canciones .md grabadas en el almacenamiento interno.
     */
    fun cargarCancionesMdLocales(context: Context): List<CancionGuitarraMobile> {
        // A single try wraps the whole loop, so one file that fails to read also skips every file
        // listed after it.
        val lista = mutableListOf<CancionGuitarraMobile>()
        try {
            val cancionDir = File(context.filesDir, "cancionero_md")
            if (!cancionDir.exists()) return emptyList()

            // listFiles returns null when the folder cannot be listed, and its order is not
            // specified, so the result has no guaranteed order.
            val files = cancionDir.listFiles { _, name -> name.endsWith(".md") } ?: return emptyList()
            
            for (file in files) {
                // Each file is read whole into memory as UTF-8, the same charset
                // guardarCancionEnDiscoMd writes with.
                val contenido = file.readText(Charsets.UTF_8)
                
                // Parsear cabecera YAML simple
                val titleMatch = Regex("title:\\s*\"([^\"]+)\"").find(contenido)
                // Each pattern takes the first quoted value after its key anywhere in the file. A
                // missing key falls back to the file name, a fixed artist label or Am.
                val artistMatch = Regex("artist:\\s*\"([^\"]+)\"").find(contenido)
                val keyMatch = Regex("key:\\s*\"([^\"]+)\"").find(contenido)
                
                val titulo = titleMatch?.groupValues?.get(1) ?: file.nameWithoutExtension
                val artista = artistMatch?.groupValues?.get(1) ?: "Cancionero"
                val tonalidad = keyMatch?.groupValues?.get(1) ?: "Am"
                
                // Extraer bloque de tabulatura y letras (existen después del delimitador final '---')
                val partes = contenido.substringAfter("---", "")
                // The first substringAfter skips the opening ---, and the second skips the closing
                // one, which leaves the tab block and chord text of a saved file. With fewer than
                // two delimiters, the second call falls back to the whole file, front matter
                // included.
                val cuerpo = partes.substringAfter("---", contenido).trim()
                // The saved tab block leads the body, a blank line before the chord text; its
                // paragraphs are the leading ones that hold a string line such as e|--.
                val parrafos = cuerpo.split(Regex("\\n\\s*\\n"))
                val nTab = parrafos.takeWhile { p -> p.lines().any { REGEX_LINEA_TAB.containsMatchIn(it) } }.size
                val tablatura = parrafos.take(nTab).joinToString("\n\n")
                val letraCifrada = parrafos.drop(nTab).joinToString("\n\n")
                
                val pareadoLines = parsearTextoLaCuerdaEnPares(letraCifrada)
                
                // Extraer acordes usados
                // A file without chord tokens lists its key as its only chord.
                val acordesEncontrados = REGEX_ACORDES.findAll(letraCifrada).map { it.value }.distinct().toList()
                val listaAcordes = if (acordesEncontrados.isNotEmpty()) acordesEncontrados else listOf(tonalidad)
                
                // Every loaded song gets the number 90, and the default tab string when the file
                // holds no tab block, as guardarCancionEnDiscoMd does.
                lista.add(
                    CancionGuitarraMobile(
                        "md-${file.name.lowercase()}",
                        titulo,
                        artista,
                        tonalidad,
                        90,
                        listaAcordes,
                        tablatura.ifBlank { "e|-------0-----------0---|\nB|-----1---1-------1---1-|\nG|---2-------2---2-------|\nD|-----------------------|\nA|-0-----------0---------|\nE|-----------------------|" },
                        pareadoLines
                    )
                )
            }
        } catch (e: Exception) {
            // Errores de lectura ignorados; se devuelven las canciones ya leídas
        }
        return lista
    }

    /**
     * Convierte un texto crudo en una lista de pares (línea de acordes, línea de letra).
     */
    fun parsearTextoLaCuerdaEnPares(texto: String): List<Pair<String, String>> {
        // Trailing spaces are stripped and blank lines discarded before pairing, so gaps between
        // stanzas do not break the chord/lyric alternation. Empty or all-blank input returns a
        // single placeholder pair.
        val lineas = texto.lines().map { it.trimEnd() }.filter { it.isNotBlank() }
        if (lineas.isEmpty()) {
            return listOf("Am       G" to "Letra de la canción...")
        }
        
        val paresResult = mutableListOf<Pair<String, String>>()
        var i = 0
        // Lines are taken two at a time as a chord line followed by a lyric line. i only grows by
        // 2 while a partner exists, so it stays even and the else branch is reached only for a
        // final line without a partner, kept with an empty chord line. Five lines give (1,2),
        // (3,4), ("", 5).
        while (i < lineas.size) {
            val linea1 = lineas[i]
            val linea2 = lineas.getOrNull(i + 1)
            
            // En formato texto LaCuerda, suele haber un patrón: Acordes, luego Letra
            if (linea2 != null && i % 2 == 0) {
                paresResult.add(linea1 to linea2)
                i += 2
            } else {
                // Línea sin pareja: se agrega sola como letra
                paresResult.add("" to linea1)
                i += 1
            }
        }
        return paresResult
    }

    /**
     * Sintetizador de cuerda pulsada mediante Karplus-Strong:
     * combina ruido filtrado con una componente sinusoidal de ataque
     * en un buffer PCM que se reproduce con AudioTrack.
     */
    fun rasguearAcordeKarplusStrong(acorde: AcordeGuitarraMobile) {
        // Each call starts its own thread and returns at once, so strums requested back to back
        // play over each other on separate AudioTracks.
        thread(name = "VitrolaKarplusStrong") {
            val sampleRate = 44100
            val duration = 2.4 // Duración sonora del acorde
            // 2.4 s at 44100 Hz gives 105840 samples in one buffer that all six strings add into.
            val numSamples = (sampleRate * duration).toInt()
            try {
                val outputBuffer = FloatArray(numSamples)

                // Sintetizamos cada cuerda individualmente siguiendo su posición de traste
                for (s in 0 until 6) {
                    // frets[s] pairs with FRECUENCIAS_CUERDAS_AIRE[s], both counted from the
                    // lowest string.
                    val fret = acorde.frets[s]
                    // Si la cuerda está en absoluto silencio (X o sin tocar), la omitimos
                    if (fret < 0) continue

                    // Frecuencia de la cuerda pisada en este traste: f = f0 * 2^(n/12)
                    val frequency = FRECUENCIAS_CUERDAS_AIRE[s] * Math.pow(2.0, fret / 12.0)
                    
                    // Retraso de rasgueo de cada cuerda en muestras (38 ms por cuerda)
                    val strumDelaySamples = (s * 0.038 * sampleRate).toInt()
                    
                    // Largo del buffer de ruido blanco inicial (Karplus-Strong)
                    val period = (sampleRate / frequency).toInt().coerceAtLeast(2)
                    // The delay line holds one period of random values in -1..1, and its length
                    // sets the pitch. An open lowest string at 82.4069 Hz gives 44100 / 82.4069,
                    // cut down to 535 samples; coerceAtLeast keeps at least 2 so the ring index
                    // below can advance. Each string starts 0.038 s after the previous one, so the
                    // sixth enters at sample 8379.
                    val noiseBuffer = FloatArray(period) { Random.nextFloat() * 2.0f - 1.0f }

                    // Suavizado inicial (simulación del impacto de la pua sobre la cuerda)
                    for (i in 1 until period) {
                        // A single forward pass blends each value with the one before it,
                        // softening the high frequencies of the random burst before playback
                        // starts.
                        noiseBuffer[i] = noiseBuffer[i] * 0.55f + noiseBuffer[i - 1] * 0.45f
                    }

                    // Extracción de la vibración del modelo de Karplus-Strong con retroalimentación (feedback)
                    val damping = 0.9945f // Control del sustain o caída de la onda
                    val volGain = 0.26f  // Ganancia de la cuerda

                    var readIdx = 0
                    // Rango desde el rasgueo hasta el final del buffer
                    val activeSamples = numSamples - strumDelaySamples
                    // activeSamples ends every string at the end of the shared buffer, so
                    // strumDelaySamples + i never goes past numSamples - 1.
                    for (i in 0 until activeSamples) {
                        val currentSample = noiseBuffer[readIdx]
                        
                        // Promedio de muestras para filtrar las componentes agudas con el tiempo
                        val nextIdx = (readIdx + 1) % period
                        // Averaging neighbours and multiplying by 0.9945 on every pass both lowers
                        // the level and dulls the tone as the ring buffer circulates. The result
                        // overwrites the value just read, so the next lap reads the filtered
                        // sample.
                        val filtered = (currentSample * 0.52f + noiseBuffer[nextIdx] * 0.48f) * damping
                        
                        noiseBuffer[readIdx] = filtered
                        readIdx = nextIdx

                        // Curva de decaimiento exponencial de la cuerda
                        val amplitudeEnvelope = Math.exp(-i.toDouble() / (1.65 * sampleRate)).toFloat()
                        
                        // Se le agrega un muy ligero componente sinusoidal de ataque de púa
                        val pluckStrike = Math.sin(2.0 * Math.PI * frequency * (i.toDouble() / sampleRate))
                        // On top of the loop's own decay, each output sample is scaled by exp(-i /
                        // 72765), about 0.55 after one second. A sine at the string's pitch is
                        // also added, weighted 0.16 · exp(-i / 28665), so it fades about 2.5 times
                        // faster.
                        val pluckEnvelope = Math.exp(-i.toDouble() / (0.65 * sampleRate)) * 0.16

                        // Mixear la muestra de Karplus-Strong con el ataque de la púa
                        val finalAudioSample = (currentSample * 0.84f + (pluckStrike * pluckEnvelope).toFloat()) * volGain
                        
                        // Each string adds at most 0.26 (0.84 plus 0.16, times the gain), so six
                        // strings together can exceed 1 and are limited in the conversion step.
                        outputBuffer[strumDelaySamples + i] += finalAudioSample * amplitudeEnvelope
                    }
                }

                // Convertir buffer PCM Float (-1.0 a 1.0) a formato de 16 bits PCM crudo
                val pcmData = ShortArray(numSamples)
                // Samples are clipped to ±0.98 and scaled by 32760, so the largest value is about
                // 32105, inside the Short range.
                for (idx in 0 until numSamples) {
                    // Clamp suave para prevenir clipping o distorsión agresiva de picos
                    val clamped = outputBuffer[idx].coerceIn(-0.98f, 0.98f)
                    pcmData[idx] = (clamped * 32760.0f).toInt().toShort()
                }

                // Reproducir mediante bajo nivel en flujo directo (AudioTrack PCM_16BIT)
                val audioTrack = AudioTrack.Builder()
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )
                    .setAudioFormat(
                        AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(sampleRate)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build()
                    )
                    .setBufferSizeInBytes(pcmData.size * 2)
                    .setTransferMode(AudioTrack.MODE_STATIC)
                    .build()

                // In static mode the whole buffer, two bytes per mono 16-bit sample, is written
                // before play is called.
                audioTrack.write(pcmData, 0, pcmData.size)
                audioTrack.play()

                // Esperar sincronizadamente el final de la reproducción
                Thread.sleep((duration * 1000).toLong() + 150)
                
                // stop and release run only after a fixed sleep of the sound length plus 150 ms,
                // so this thread stays busy for about 2.55 s.
                audioTrack.stop()
                audioTrack.release()
            } catch (e: Exception) {
                // Falla silenciosa con fines de robustez del dispositivo
            }
        }
    }

    /**
     * Reproducción secuencial de cualquier escala sobre una raíz específica.
     * Recorre toda la escala ascendente con el timbre de cuerda sintetizada.
     */
    fun reproducirEscalaKarplusStrong(raizIdx: Int, escala: EscalaGuitarraMobile) {
        // Uses the same delay-line synthesis as the chord. Notes start 280 ms apart in one shared
        // buffer and each rings for up to 0.95 s, so consecutive notes overlap.
        thread(name = "VitrolaEscalaSynth") {
            try {
                // Frecuencia de la nota raíz tomando La 110 Hz como referencia
                // Referencia: raizIdx 0 (Do) -> ~130.8 Hz (C3)
                val baseFreq = 110.0 * Math.pow(2.0, (raizIdx + 3) % 12 / 12.0)
                
                // Pasos semitonales ascendentes + octava final
                val scaleSteps = escala.semitonos + intArrayOf(12)
                // The root is 110 Hz raised by ((raizIdx + 3) % 12) semitones, so A (9) is the
                // lowest root at 110 Hz and G# (8) the highest at about 207.65 Hz.
                val noteDuration = 0.28 // 280 ms por nota
                // There is one slot per offset plus the added octave, and one more second for the
                // last note to ring. The major pentatonic's 5 offsets give 6 × 0.28 + 1 = 2.68 s,
                // or 118188 samples.
                val totalDuration = scaleSteps.size * noteDuration + 1.0 // Decaimiento final
                val sampleRate = 44100
                val totalSamples = (sampleRate * totalDuration).toInt()
                val outputBuffer = FloatArray(totalSamples)

                // Ejecutar síntesis Karplus-Strong por cada nota secuencial
                for (stepIdx in scaleSteps.indices) {
                    val semitone = scaleSteps[stepIdx]
                    val noteFreq = baseFreq * Math.pow(2.0, semitone / 12.0)
                    // Note n starts at about n × 12348 samples (0.28 s at 44100 Hz).
                    val startSample = (stepIdx * noteDuration * sampleRate).toInt()
                    
                    // The delay-line length sets the pitch, and it is at least 2 so the ring index
                    // can advance.
                    val period = (sampleRate / noteFreq).toInt().coerceAtLeast(2)
                    val noiseBuffer = FloatArray(period) { Random.nextFloat() * 2.0f - 1.0f }

                    // Primer suavizado para simular el filtro de ataque de las cuerdas de acero/nylon
                    for (i in 1 until period) {
                        noiseBuffer[i] = noiseBuffer[i] * 0.5f + noiseBuffer[i - 1] * 0.5f
                    }

                    // Cantidad de muestras que dura esta nota (0,95 s como máximo, sin pasar del buffer)
                    val noteActiveSamples = (sampleRate * 0.95).toInt().coerceAtMost(totalSamples - startSample)

                    var readIdx = 0
                    for (i in 0 until noteActiveSamples) {
                        val currentSample = noiseBuffer[readIdx]
                        val nextIdx = (readIdx + 1) % period
                        // The even 0.5/0.5 average with 0.994 per pass decays a little faster than
                        // the chord's 0.52/0.48 with 0.9945.
                        val filtered = (currentSample * 0.5f + noiseBuffer[nextIdx] * 0.5f) * 0.994f // Damping clásico
                        noiseBuffer[readIdx] = filtered
                        readIdx = nextIdx

                        // Caída natural pronunciada por nota
                        val volumeDecay = Math.exp(-i.toDouble() / (0.55 * sampleRate)).toFloat()
                        
                        val melodyGain = 0.45f
                        // Each note adds into the shared buffer from its own start; overlapping
                        // tails sum and are limited by the clipping below.
                        outputBuffer[startSample + i] += currentSample * melodyGain * volumeDecay
                    }
                }

                // Quantizar 16 bits mono PCM crudo
                val pcmData = ShortArray(totalSamples)
                for (idx in 0 until totalSamples) {
                    // Uses the same clipping and scaling as the chord: ±0.98 times 32760.
                    pcmData[idx] = (outputBuffer[idx].coerceIn(-0.98f, 0.98f) * 32760.0f).toInt().toShort()
                }

                // Crear la sesión de audio
                val audioTrack = AudioTrack.Builder()
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )
                    .setAudioFormat(
                        AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(sampleRate)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build()
                    )
                    .setBufferSizeInBytes(pcmData.size * 2)
                    .setTransferMode(AudioTrack.MODE_STATIC)
                    .build()

                // In static mode the whole buffer is written before play, sized at two bytes per
                // mono 16-bit sample.
                audioTrack.write(pcmData, 0, pcmData.size)
                audioTrack.play()

                // Esperar sincronizado el end-of-stream para limpiar recursos
                Thread.sleep((totalDuration * 1000).toLong() + 100)
                // stop and release run after totalDuration plus 100 ms, about 2.78 s for a major
                // pentatonic.
                audioTrack.stop()
                audioTrack.release()
            } catch (e: Exception) {
                // Falla silenciosa de hardware AudioTrack local
            }
        }
    }
}
