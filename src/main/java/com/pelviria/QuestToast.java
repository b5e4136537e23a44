/*
 * Shows a toast and plays a sound when a task or a whole quest completes, handing display to
 * ToastStack and audio to UiSound; task toasts get an ordinal word prefix from ordinal.
 */
package com.pelviria;

/**
 * Тосты и звуки выполнения задач и квестов.
 */
public final class QuestToast {
    private QuestToast() {}

    /** Тост выполнения отдельной задачи. */
    public static void show(int taskNumber, String task) {
        // For example, taskNumber 3 gives the title "Третья задача выполнена".
        ToastStack.quest(ordinal(taskNumber) + " задача выполнена", task);
        UiSound.taskComplete();
    }

    /** Тост завершения всего квеста. */
    public static void questCompleted(String questName) {
        ToastStack.reward("Квест выполнен", questName);
        UiSound.questComplete();
    }

    /** Сбрасывает стек тостов. */
    public static void reset() {
        ToastStack.reset();
    }

    /**
     * Numbers 1 to 10 map to feminine ordinal words that agree with "задача"; any other value,
     * including 0 or negatives, falls back to digits, so 12 gives "12-я".
     */
    private static String ordinal(int n) {
        return switch (n) {
            case 1 -> "Первая";
            case 2 -> "Вторая";
            case 3 -> "Третья";
            case 4 -> "Четвёртая";
            case 5 -> "Пятая";
            case 6 -> "Шестая";
            case 7 -> "Седьмая";
            case 8 -> "Восьмая";
            case 9 -> "Девятая";
            case 10 -> "Десятая";
            default -> n + "-я";
        };
    }
}
