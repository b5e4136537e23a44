/*
 * Filters incoming chat on the client. onChatReceived first drops messages that the core-config
 * bridge marks for suppression. Only with streamer mode on does it go further: it cancels admin
 * and teleport notices and rewrites messages containing IPv4 addresses, coordinates or banned
 * words. sanitizeText applies those replacements in order to plain strings, and sanitizeComponent
 * rebuilds the component tree through it so styles are kept. containsBannedWord offers the same
 * two word patterns as a yes/no check.
 */
package com.pelviria;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;

public final class StreamerChatFilter {

    private StreamerChatFilter() {}

    /**
     * Matches four dot-separated octets of 0..255, with an optional port of up to 5 digits that is
     * replaced together with the address.
     */
    private static final Pattern IPV4_PATTERN =
            Pattern.compile("\\b(?:(?:25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(?:25[0-5]|2[0-4]\\d|[01]?\\d\\d?)(?::\\d{1,5})?\\b");

    /**
     * Matches two or three x/y/z labels with ':' or '=' and optional decimals, joined by spaces,
     * commas or semicolons, e.g. "x: 100, z: -250". A single labelled value on its own does not
     * match.
     */
    private static final Pattern LABELED_COORDS_PATTERN =
            Pattern.compile("(?i)\\b[xyz]\\s*[:=]\\s*-?\\d+(?:\\.\\d+)?(?:[\\s,;]+\\b[xyz]\\s*[:=]\\s*-?\\d+(?:\\.\\d+)?){1,2}");

    /**
     * Matches bare triplets whose outer numbers have 2 to 6 digits and whose middle number has 1
     * to 3, e.g. "120 64 -300". The lookarounds prevent matches inside longer numbers or decimals,
     * and any three numbers of that shape match whatever they mean.
     */
    private static final Pattern TRIPLET_COORDS_PATTERN =
            Pattern.compile("(?<![\\d.])(-?\\d{2,6})\\s*[,;\\s]\\s*(-?\\d{1,3})\\s*[,;\\s]\\s*(-?\\d{2,6})(?![\\d.])");

    /**
     * True when either word pattern finds a match; null or empty text is never flagged.
     */
    public static boolean containsBannedWord(String text) {
        if (text == null || text.isEmpty()) return false;
        return BANNED_WORDS_PATTERN.matcher(text).find() || SPACED_BANNED_PATTERN.matcher(text).find();
    }

    /**
     * Case-insensitive Unicode alternation that allows repeated letters and Latin or digit
     * look-alikes at each letter. A trailing \p{L}* takes word endings, and only the matched span
     * is masked.
     */
    private static final Pattern BANNED_WORDS_PATTERN = Pattern.compile(
            "(?iuU)\\b(?:" +
            // Русские оскорбления
            "\u043f+[\u0438i1\u0435e]+\u0434+[\u043eo0\u0430a]*\u0440+\\p{L}*|\u043f+[\u0438i1\u0435e]+\u0442+[\u043eo0\u0430a]+\u0440+[\u0430a]+\u0441+\\p{L}*|\u0431+[\u0438i1\u0435e]+\u0434+[\u043eo0\u0430a]+\u0440+[\u0430a]+\u0441+\\p{L}*|\u043f+[\u0435e]+\u0434+[\u0438i1]+\u043a+\\p{L}*|\u043f+[\u0435e]+\u0434+[\u0435e]+\u0440+[\u0430a]+\u0441+\u0442+\\p{L}*|\u0433+[\u0430\u043eo0]+\u043d+\u0434+[\u043eo0]+\u043d+\\p{L}*|\u0433+[\u043eo0]+\u043c+[\u043eo0]+\u0441+[\u0435e]+\u043a+\\p{L}*|\u0445+[\u043eo0]+\u0445+[\u043eo0]*\u043b+\\p{L}*|\u043a+[\u0430a]+\u0446+[\u0430a]+\u043f+\\p{L}*|\u043c+[\u043eo0]+\u0441+\u043a+[\u0430a]+\u043b+\\p{L}*|\u0447+[\u0443y]+\u0440+\u043a+[\u0430\u0438\u0443\u0435\u043e]+\\p{L}*|\u0445+[\u0430a]+\u0447+[\u0438\u0430\u0435\u0443]*\\b|\u0436+[\u0438i1]+\u0434+[\u044b\u0430\u043e\u0443]*\\b|" +
            // Расово-этнические
            "\u043d+[\u0438i1]+\u0433+[\u0435e\u0430a]*\u0440+\\p{L}*|\u043d+[\u0438i1]+\u0433+[\u0430a\u0443y\u0435e\u0438i\u043eo]+\\p{L}*|\u043d+[\u0435e]+\u0433+\u0440+\\p{L}*|" +
            // Дауны, аутисты
            "\u0434+[\u0430a]+[\u0443y]+\u043d+\\p{L}*|\u0430+[\u0443y]+\u0442+[\u0438i1]+\u0441+\u0442+\\p{L}*|" +
            // Прочие оскорбления
            "\u0448+\u043b+\u044e+\u0445+\\p{L}*|\u043a+[\u0443y]+\u043a+[\u043eo0]+\u043b+\u0434+\\p{L}*|\u0441+[\u0438i1]+\u043c+\u043f+\\b|\u0438+\u043d+\u0446+[\u0435e]+\u043b+\\p{L}*|\u0434+[\u0435e]+\u0432+\u0441+\u0442+\u0432+[\u0435e]+\u043d+\u043d+\\p{L}*|" +
            
            // Английские оскорбления (English derogatory keywords)
            "n+[i1!l]+[g9]{2,}[ae3r]*\\p{L}*|f+[a@4]+g+(?:g?[o0]t)?\\p{L}*|r+[e3]+t+[a@4]+r+d+\\p{L}*|tr[a@4]nn(?:y|ie)\\p{L}*|wh[o0]r[e3]\\p{L}*|sl[u]t\\p{L}*|c[u]ck\\p{L}*|inc[e3]l\\p{L}*|simp\\b|virgin\\b" +
            ")"
    );

    /**
     * Zero or more spaces, dots, underscores, asterisks or hyphens between letters, so spaced-out
     * spellings still match.
     */
    private static final String SEP = "[\\s._*\\-]*";

    /**
     * Separated spellings of a subset of the words. The closing \b keeps it from matching the
     * start of a longer word.
     */
    private static final Pattern SPACED_BANNED_PATTERN = Pattern.compile(
            "(?iuU)\\b(?:" +
                    "\u043d+"+SEP+"[\u0435e]+"+SEP+"\u0433+"+SEP+"\u0440+(?:"+SEP+"[\u044b\u0430\u0443\u043e\u0435]+)?|" +
                    "\u043d+"+SEP+"[\u0438i1]+"+SEP+"\u0433+"+SEP+"(?:\u0433+"+SEP+")?[\u0435e\u0430a]+"+SEP+"\u0440+(?:"+SEP+"[\u044b\u0430\u0443\u043e\u0435]+)?|" +
                    "\u043d+"+SEP+"[\u0438i1]+"+SEP+"\u0433+"+SEP+"[\u0430a\u0443y\u0435e\u0438i\u043eo]+|" +
                    "\u043f+"+SEP+"[\u0438i1\u0435e]+"+SEP+"\u0434+"+SEP+"(?:[\u043eo0\u0430a]+"+SEP+")?\u0440+(?:"+SEP+"[\u0430a]+"+SEP+"\u0441+(?:"+SEP+"[\u044b\u0438\u0430]+)?)?|" +
                    "\u0433+"+SEP+"[\u0430\u043eo0]+"+SEP+"\u043d+"+SEP+"\u0434+"+SEP+"[\u043eo0]+"+SEP+"\u043d+(?:"+SEP+"[\u044b\u0430]+)?|" +
                    "\u0445+"+SEP+"[\u043eo0]+"+SEP+"\u0445+"+SEP+"[\u043eo0]+"+SEP+"\u043b+|" +
                    "\u0445+"+SEP+"[\u043eo0]+"+SEP+"\u0445+"+SEP+"\u043b+"+SEP+"[\u044b\u0430]+|" +
                    "\u0447+"+SEP+"[\u0443y]+"+SEP+"\u0440+"+SEP+"\u043a+"+SEP+"[\u0430\u0438\u0443\u0435\u043e]+|" +
                    "\u0434+"+SEP+"[\u0430a]+"+SEP+"[\u0443y]+"+SEP+"\u043d+(?:"+SEP+"[\u044b\u0430]+)?|" +
                    "\u0448+"+SEP+"\u043b+"+SEP+"\u044e+"+SEP+"\u0445+"+SEP+"[\u0430\u0438\u0443\u0435]+|" +
                    "\u043a+"+SEP+"[\u0443y]+"+SEP+"\u043a+"+SEP+"[\u043eo0]+"+SEP+"\u043b+"+SEP+"\u0434+|" +
                    // Английский вариант с разделителями (n i g g e r, n_i_g_g_e_r)
                    "n+"+SEP+"[i1!l]+"+SEP+"[g9]+"+SEP+"[g9]+"+SEP+"[e3a]+"+SEP+"r+" +
                    ")\\b"
    );

    /**
     * HIGH priority lets this cancel or rewrite the message before normal-priority listeners see
     * it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onChatReceived(ClientChatReceivedEvent event) {
        Component msg = event.getMessage();
        if (msg == null) return;

        String raw = msg.getString();
        if (raw == null || raw.isEmpty()) return;

        // Suppression by the bridge applies even with streamer mode off.
        if (MdCoreConfigBridge.shouldSuppressCoreChat(raw)) {
            event.setCanceled(true);
            return;
        }

        if (!MdConfig.streamerModeEnabled()) return;

        // These notices are dropped whole rather than masked.
        if (isAdminOrSensitiveSystemMessage(raw)) {
            event.setCanceled(true);
            return;
        }

        // The flat string is sanitized only to detect a change; the replacement message is rebuilt
        // from the component so colors and formatting survive.
        String filtered = sanitizeText(raw);
        if (!filtered.equals(raw)) {
            event.setMessage(sanitizeComponent(msg));
        }
    }

    /**
     * Recursive copy: literal text is sanitized, and translatable arguments are sanitized when
     * they are components or strings. Other contents are copied plain, and siblings go through the
     * same process and are re-appended in order. Each node keeps its original style.
     */
    private static net.minecraft.network.chat.MutableComponent sanitizeComponent(Component component) {
        net.minecraft.network.chat.MutableComponent out;
        if (component.getContents() instanceof PlainTextContents ptc) {
            out = Component.literal(sanitizeText(ptc.text())).withStyle(component.getStyle());
        } else if (component.getContents() instanceof TranslatableContents tc) {
            Object[] args = tc.getArgs();
            Object[] newArgs = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Component c) {
                    newArgs[i] = sanitizeComponent(c);
                } else if (args[i] instanceof String s) {
                    newArgs[i] = sanitizeText(s);
                } else {
                    newArgs[i] = args[i];
                }
            }
            out = Component.translatable(tc.getKey(), newArgs).withStyle(component.getStyle());
        } else {
            out = component.plainCopy().withStyle(component.getStyle());
        }
        
        for (Component sibling : component.getSiblings()) {
            out.append(sanitizeComponent(sibling));
        }
        return out;
    }

    /**
     * Checks several fixed prefixes for bracketed tags and teleport lines, plus two substrings
     * that can appear anywhere.
     */
    private static boolean isAdminOrSensitiveSystemMessage(String s) {
        return s.startsWith("[Admin") ||
                s.startsWith("[\u0410\u0434\u043c\u0438\u043d") ||
                s.startsWith("[MDFix]") ||
                s.startsWith("Teleported ") ||
                s.startsWith("\u0422\u0435\u043b\u0435\u043f\u043e\u0440\u0442\u0430\u0446\u0438\u044f ") ||
                s.contains("teleported to ") ||
                s.contains("\u0442\u0435\u043b\u0435\u043f\u043e\u0440\u0442\u0438\u0440\u043e\u0432\u0430\u043d ");
    }

    /**
     * Steps run in fixed order, each on the previous output: IP addresses, labelled coordinates,
     * bare triplets, then the plain and the spaced word patterns.
     */
    private static String sanitizeText(String input) {
        String out = input;
        out = IPV4_PATTERN.matcher(out).replaceAll("[IP \u0441\u043a\u0440\u044b\u0442]");
        out = LABELED_COORDS_PATTERN.matcher(out).replaceAll("[\u043a\u043e\u043e\u0440\u0434\u0438\u043d\u0430\u0442\u044b \u0441\u043a\u0440\u044b\u0442\u044b]");
        out = TRIPLET_COORDS_PATTERN.matcher(out).replaceAll("[\u043a\u043e\u043e\u0440\u0434\u0438\u043d\u0430\u0442\u044b \u0441\u043a\u0440\u044b\u0442\u044b]");
        out = maskPattern(out, BANNED_WORDS_PATTERN);
        out = maskPattern(out, SPACED_BANNED_PATTERN);
        return out;
    }

    // Replaces each match with 3 to 8 asterisks
    private static String maskPattern(String input, Pattern pattern) {
        Matcher m = pattern.matcher(input);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // Mask length is the match length clamped to 3..8, so 2 characters give ***, 5 give
            // *****, and 12 give 8 asterisks. '*' has no special meaning in a replacement string,
            // so no quoting is needed.
            int len = m.group().length();
            m.appendReplacement(sb, "*".repeat(Math.max(3, Math.min(len, 8))));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
