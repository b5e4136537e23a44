/*
 * Holds a fixed, in-code catalogue of quests and answers queries about which of them a player
 * currently sees. The static initializer builds every Quest once and passes each through register,
 * which appends it to the full list and, by its type and stage, to the story list, the daily pool
 * or the weekly pool. The daily and weekly selectors pick fixed-size subsets of their pools from
 * the current local date, so every call within the same day or week yields the same picks. The
 * filtering methods and the unlock check combine these lists with per-task and per-quest state
 * read from QuestProgress, and two formatters report the time left until the next daily or weekly
 * rotation.
 */
package com.pelviria;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Static-only holder: every list is filled during class initialization and afterwards only read,
 * so the set of quests is fixed once the class is loaded, while progress and reward state are
 * queried from QuestProgress on each call.
 */
public final class QuestData {

    // ==================== RECORDS ====================

    public record Task(String name, String triggerType, String triggerTarget, int targetCount) {}

    /**
     * Task, above, names one step by a trigger type (every entry here uses craft), the item id it
     * refers to and the count needed; Reward pairs an item id in the same namespace:path form with
     * the stack count to hand out.
     */
    public record Reward(String itemId, int count) {}

    /**
     * A quest definition. In the registered data, type is either story or timed, and stage means
     * different things for each: for story it is the quest's place in the chain, for timed it
     * picks the pool, 1 daily and 2 weekly. requiresQuest holds the id of the prerequisite, with 0
     * meaning none. Tasks and rewards are built with List.of, so they are unmodifiable and cannot
     * hold null elements.
     */
    public record Quest(
            int id,
            String name,
            String description,
            String type,
            int stage,
            boolean archived,
            int requiresQuest,
            List<Task> tasks,
            List<Reward> rewards,
            int xpReward,
            int bonusChunks   // derived from id by the shorter constructor
    ) {
        /** Derives bonusChunks from the quest id. */
        public Quest(int id, String name, String description, String type,
                     int stage, boolean archived, int requiresQuest,
                     List<Task> tasks, List<Reward> rewards, int xpReward) {
            // Delegates to the canonical constructor. calcBonusChunks can be called inside the
            // this(...) argument list because it is static and reads only id, not any field of the
            // record being built. Every quest in this class is created through this ten-argument
            // form, so bonusChunks always follows the id table below.
            this(id, name, description, type, stage, archived, requiresQuest,
                    tasks, rewards, xpReward, calcBonusChunks(id));
        }

        /**
         * Maps an id to a bonus chunk count, first by range and then by exact id. For example, id
         * 115 falls in 101..130 and gets 2, id 207 gets 5, id 220 gets 6, id 20 reaches the switch
         * and gets 10, and an id matched by no range or case, such as 21, falls to the default 3.
         */
        private static int calcBonusChunks(int id) {
            // Timed quests 101..130 — 2 chunks each
            // Timed quests 201..220 — 5 chunks, the last one 6
            if (id >= 101 && id <= 130) return 2;
            // The range checks run before the switch, so the switch is consulted only for ids
            // outside 101..130 and 201..220. The ternary singles out the top of the weekly range.
            if (id >= 201 && id <= 220) return id == 220 ? 6 : 5;
            // Story ids 1..20 each have an explicit case. Counts mostly grow along the chain,
            // though quest 10 at 6 sits ahead of 11..14 at 5, and the finale gets 10.
            return switch (id) {
                case 1  -> 3;
                case 2  -> 3;
                case 3  -> 4;
                case 4  -> 4;
                case 5  -> 4;
                case 6  -> 4;
                case 7  -> 5;
                case 8  -> 5;
                case 9  -> 5;
                case 10 -> 6;
                case 11 -> 5;
                case 12 -> 5;
                case 13 -> 5;
                case 14 -> 5;
                case 15 -> 6;
                case 16 -> 6;
                case 17 -> 6;
                case 18 -> 6;
                case 19 -> 6;
                case 20 -> 10;
                // Any id not matched above, including a new quest added without its own case, gets
                // 3.
                default -> 3;
            };
        }
    }

    // ==================== DATA ====================

    private static final List<Quest> ALL_QUESTS = new ArrayList<>();
    /**
     * Static fields and static blocks initialize in textual order, so these lists, declared above
     * the registration block, already exist when it calls register; declared below it, they would
     * still be null at that point. STORY_QUESTS keeps story quests in registration order, which is
     * chain order.
     */
    private static final List<Quest> STORY_QUESTS = new ArrayList<>();
    /**
     * The daily and weekly pools hold timed quests of stage 1 and stage 2. The rotation indexes
     * into list positions, so the order of the registerT calls decides which quest a given index
     * picks.
     */
    private static final List<Quest> DAILY_POOL  = new ArrayList<>();
    private static final List<Quest> WEEKLY_POOL = new ArrayList<>();

    // ==================== REGISTER ====================

    static {
        // =============================================
        // СТОРИ КВЕСТЫ (20 квестов) — разблокируются последовательно.
        // =============================================

        Quest q;

        // --- Квест 1: Первые механизмы ---
        q = new Quest(1, "Первые механизмы",
                "Собери и установи свои первые базовые механизмы Create",
                "story", 1, false, 0,
                List.of(
                        new Task("Скрафтить вал", "craft", "create:shaft", 32),
                        new Task("Скрафтить шестерню", "craft", "create:cogwheel", 6),
                        new Task("Скрафтить большую шестерню", "craft", "create:large_cogwheel", 4),
                        new Task("Скрафтить андезитовый корпус", "craft", "create:andesite_casing", 4)
                ),
                List.of(new Reward("create:andesite_alloy", 8), new Reward("create:shaft", 4)),
                0);
        // Quest 1 has requiresQuest 0, so isUnlocked reports it open at once. Each later story
        // quest names the id just before it, forming a single chain from 1 to 20.
        register(q);

        // --- Квест 2: Сила вращения ---
        q = new Quest(2, "Сила вращения",
                "Построй источник вращения и передай его механизмам",
                "story", 2, false, 1,
                List.of(
                        new Task("Скрафтить водяное колесо", "craft", "create:water_wheel", 2),
                        new Task("Скрафтить большое водяное колесо", "craft", "create:large_water_wheel", 1),
                        new Task("Скрафтить угловую передачу", "craft", "create:gearbox", 2)
                ),
                List.of(new Reward("create:cogwheel", 6), new Reward("create:large_cogwheel", 2)),
                0);
        // Quest 2 stays locked until quest 1 is both completed and rewarded, since those are the
        // two conditions isUnlocked checks on the prerequisite.
        register(q);

        // --- Квест 3: Механическая обработка ---
        q = new Quest(3, "Механическая обработка",
                "Создай механический пресс и жёрнов для штамповки пластин и помола",
                "story", 3, false, 2,
                List.of(
                        new Task("Скрафтить механический пресс", "craft", "create:mechanical_press", 1),
                        new Task("Скрафтить депо", "craft", "create:depot", 2),
                        new Task("Скрафтить жёрнов", "craft", "create:millstone", 1),
                        new Task("Скрафтить железный лист", "craft", "create:iron_sheet", 8)
                ),
                List.of(new Reward("create:iron_sheet", 8), new Reward("create:copper_sheet", 4)),
                0);
        register(q);

        // --- Квест 4: Конвейерная логистика ---
        q = new Quest(4, "Конвейерная логистика",
                "Настрой транспорт предметов с помощью ремней, воронок и желобов",
                "story", 4, false, 3,
                List.of(
                        new Task("Скрафтить механический ремень", "craft", "create:belt_connector", 16),
                        new Task("Скрафтить жёлоб", "craft", "create:chute", 6),
                        new Task("Скрафтить андезитовую воронку", "craft", "create:andesite_funnel", 4),
                        new Task("Скрафтить механический поршень", "craft", "create:mechanical_piston", 2)
                ),
                List.of(new Reward("create:belt_connector", 6), new Reward("create:chute", 4)),
                0);
        register(q);

        // --- Квест 5: Латунный век ---
        q = new Quest(5, "Латунный век",
                "Освой горячее смешивание меди и цинка в чаше для получения латуни",
                "story", 5, false, 4,
                List.of(
                        new Task("Скрафтить чашу", "craft", "create:basin", 2),
                        new Task("Скрафтить механический смеситель", "craft", "create:mechanical_mixer", 1),
                        new Task("Скрафтить латунный слиток", "craft", "create:brass_ingot", 16),
                        new Task("Скрафтить латунный лист", "craft", "create:brass_sheet", 8)
                ),
                List.of(new Reward("create:brass_ingot", 8), new Reward("create:brass_casing", 4)),
                0);
        register(q);

        // --- Квест 6: Умная автоматизация ---
        q = new Quest(6, "Умная автоматизация",
                "Создай продвинутые латунные корпуса, шлюзы и фильтры для сортировки",
                "story", 6, false, 5,
                List.of(
                        new Task("Скрафтить латунный корпус", "craft", "create:brass_casing", 8),
                        new Task("Скрафтить латунный шлюз", "craft", "create:brass_funnel", 4),
                        new Task("Скрафтить фильтр предметов", "craft", "create:filter", 2),
                        new Task("Скрафтить регулятор скорости вращения", "craft", "create:rotation_speed_controller", 1)
                ),
                List.of(new Reward("create:brass_casing", 4), new Reward("create:filter", 2)),
                0);
        register(q);

        // --- Квест 7: Паровая эра ---
        q = new Quest(7, "Паровая эра",
                "Создай паровой котёл и двигатели для колоссальной выработки энергии",
                "story", 7, false, 6,
                List.of(
                        new Task("Скрафтить медный корпус", "craft", "create:copper_casing", 4),
                        new Task("Скрафтить жидкостный бак", "craft", "create:fluid_tank", 8),
                        new Task("Скрафтить паровой двигатель", "craft", "create:steam_engine", 2),
                        new Task("Скрафтить маховик", "craft", "create:flywheel", 2)
                ),
                List.of(new Reward("create:steam_engine", 1), new Reward("create:flywheel", 1)),
                0);
        register(q);

        // --- Квест 8: Точная сборка ---
        q = new Quest(8, "Точная сборка",
                "Настрой цепочку сборки точных механизмов через автономные активаторы",
                "story", 8, false, 7,
                List.of(
                        new Task("Скрафтить латунный лист", "craft", "create:brass_sheet", 8),
                        new Task("Скрафтить депо", "craft", "create:depot", 3),
                        new Task("Скрафтить автономный активатор", "craft", "create:deployer", 3),
                        new Task("Скрафтить механизм точности", "craft", "create:precision_mechanism", 4)
                ),
                List.of(new Reward("create:precision_mechanism", 2), new Reward("minecraft:diamond", 2)),
                0);
        // A story task can repeat a target from an earlier quest, as the brass sheet does here
        // after quest 5. isCompleted looks up each task under its own quest's id, so the two
        // counts stay separate.
        register(q);

        // --- Квест 9: Робототехника и контроль ---
        q = new Quest(9, "Робототехника и контроль",
                "Создай механические руки для передачи предметов и информационные табло",
                "story", 9, false, 8,
                List.of(
                        new Task("Скрафтить механическую руку", "craft", "create:mechanical_arm", 2),
                        new Task("Скрафтить передатчик информации", "craft", "create:display_link", 2),
                        new Task("Скрафтить механическое табло", "craft", "create:display_board", 4),
                        new Task("Скрафтить спидометр", "craft", "create:speedometer", 2)
                ),
                List.of(new Reward("create:mechanical_arm", 1), new Reward("create:display_board", 2)),
                0);
        register(q);

        // --- Квест 10: Магистральный экспресс ---
        q = new Quest(10, "Магистральный экспресс",
                "Создай железнодорожную сеть и запусти свой первый поезд",
                "story", 10, false, 9,
                List.of(
                        new Task("Скрафтить железнодорожный путь", "craft", "create:track", 64),
                        new Task("Скрафтить железнодорожную станцию", "craft", "create:track_station", 2),
                        new Task("Скрафтить контроллер поезда", "craft", "create:controls", 1)
                ),
                List.of(new Reward("create:track", 32), new Reward("minecraft:diamond", 2)),
                0);
        // For every story quest the stage equals the id, 10 here. Its bonus chunks come from the
        // switch case for 10, which gives 6.
        register(q);

        // --- Квест 11: Промышленный комбинат ---
        q = new Quest(11, "Промышленный комбинат",
                "Построй карьерные буры, механические пилы и комбайны",
                "story", 11, false, 10,
                List.of(
                        new Task("Скрафтить механический бур", "craft", "create:mechanical_drill", 8),
                        new Task("Скрафтить механическую пилу", "craft", "create:mechanical_saw", 8),
                        new Task("Скрафтить механический комбайн", "craft", "create:mechanical_harvester", 4),
                        new Task("Скрафтить механический плуг", "craft", "create:mechanical_plough", 4)
                ),
                List.of(new Reward("create:mechanical_drill", 4), new Reward("create:mechanical_saw", 4)),
                0);
        register(q);

        // --- Квест 12: Гидравлические сети ---
        q = new Quest(12, "Гидравлические сети",
                "Организуй перекачку и хранение жидкостей в цистернах",
                "story", 12, false, 11,
                List.of(
                        new Task("Скрафтить жидкостная труба", "craft", "create:fluid_pipe", 32),
                        new Task("Скрафтить механическая помпа", "craft", "create:mechanical_pump", 4),
                        new Task("Скрафтить жидкостный бак", "craft", "create:fluid_tank", 8),
                        new Task("Скрафтить дозатор", "craft", "create:spout", 2)
                ),
                List.of(new Reward("create:fluid_pipe", 16), new Reward("create:spout", 1)),
                0);
        register(q);

        // --- Квест 13: Вертикальный транспорт ---
        q = new Quest(13, "Вертикальный транспорт",
                "Построй скоростной лифт и канатные подъемники",
                "story", 13, false, 12,
                List.of(
                        new Task("Скрафтить верёвочную лебёдку", "craft", "create:rope_pulley", 2),
                        new Task("Скрафтить лифтовую лебёдку", "craft", "create:elevator_pulley", 2),
                        new Task("Скрафтить редстоуновый контакт", "craft", "create:redstone_contact", 4)
                ),
                List.of(new Reward("create:elevator_pulley", 1), new Reward("create:brass_casing", 3)),
                0);
        register(q);

        // --- Квест 14: Инженерный триумф ---
        q = new Quest(14, "Инженерный триумф",
                "Изготовь высокопрочные композитные листы перед покорением небес",
                "story", 14, false, 13,
                List.of(
                        new Task("Скрафтить прочный лист", "craft", "create:sturdy_sheet", 8),
                        new Task("Скрафтить фильтр предметов", "craft", "create:filter", 2),
                        new Task("Скрафтить линейное шасси", "craft", "create:linear_chassis", 8)
                ),
                List.of(new Reward("create:sturdy_sheet", 4), new Reward("create:precision_mechanism", 2)),
                0);
        register(q);

        // --- Квест 15: Взгляд в небо ---
        q = new Quest(15, "Взгляд в небо",
                "Экипируйся для высотных полётов: скрафти очки авиатора и альтиметр",
                "story", 15, false, 14,
                List.of(
                        new Task("Скрафтить латунный лист", "craft", "create:brass_sheet", 8),
                        new Task("Скрафтить очки авиатора", "craft", "aeronautics:aviators_goggles", 1),
                        new Task("Скрафтить датчик высоты", "craft", "simulated:altitude_sensor", 2),
                        new Task("Скрафтить датчик скорости", "craft", "simulated:velocity_sensor", 2)
                ),
                List.of(new Reward("create:precision_mechanism", 1), new Reward("create:brass_casing", 3)),
                0);
        // From here on, task targets and rewards also use the aeronautics and simulated namespaces
        // alongside create and minecraft.
        register(q);

        // --- Квест 16: Физический сборщик ---
        q = new Quest(16, "Физический сборщик",
                "Создай физический сборщик и штурвал для конструирования летательного судна",
                "story", 16, false, 15,
                List.of(
                        new Task("Скрафтить линейное шасси", "craft", "create:linear_chassis", 8),
                        new Task("Скрафтить мёдоклей", "craft", "simulated:honey_glue", 4),
                        new Task("Скрафтить физический сборщик", "craft", "simulated:physics_assembler", 1),
                        new Task("Скрафтить штурвал", "craft", "simulated:steering_wheel", 1)
                ),
                List.of(new Reward("simulated:steering_wheel", 1), new Reward("create:andesite_casing", 2)),
                0);
        register(q);

        // --- Квест 17: Воздушный купол ---
        q = new Quest(17, "Воздушный купол",
                "Собери оболочки для создания подъемной силы аэростата и регулируемую горелку",
                "story", 17, false, 16,
                List.of(
                        new Task("Скрафтить медный корпус", "craft", "create:copper_casing", 4),
                        new Task("Скрафтить чёрную оболочку аэростата", "craft", "aeronautics:black_envelope", 16),
                        new Task("Скрафтить горелку аэростата", "craft", "aeronautics:adjustable_burner", 2),
                        new Task("Скрафтить паровое сопло", "craft", "aeronautics:steam_vent", 2)
                ),
                List.of(new Reward("aeronautics:black_envelope", 4), new Reward("minecraft:coal_block", 4)),
                0);
        register(q);

        // --- Квест 18: Небесная тяга ---
        q = new Quest(18, "Небесная тяга",
                "Установи авиационные пропеллеры и несущие подшипники",
                "story", 18, false, 17,
                List.of(
                        new Task("Скрафтить андезитовый корпус", "craft", "create:andesite_casing", 6),
                        new Task("Скрафтить андезитовый пропеллер", "craft", "aeronautics:andesite_propeller", 4),
                        new Task("Скрафтить подшипник пропеллера", "craft", "aeronautics:propeller_bearing", 4),
                        new Task("Скрафтить умный пропеллер", "craft", "aeronautics:smart_propeller", 2)
                ),
                List.of(new Reward("aeronautics:andesite_propeller", 2), new Reward("create:precision_mechanism", 1)),
                0);
        register(q);

        // --- Квест 19: Маневренность и трансмиссия ---
        q = new Quest(19, "Маневренность и трансмиссия",
                "Собери гироскопический привод и плавную трансмиссию для контроля полёта",
                "story", 19, false, 18,
                List.of(
                        new Task("Скрафтить латунный корпус", "craft", "create:brass_casing", 4),
                        new Task("Скрафтить механизм гироскопа", "craft", "simulated:gyroscopic_mechanism", 2),
                        new Task("Скрафтить гироскопический подшипник пропеллера", "craft", "aeronautics:gyroscopic_propeller_bearing", 2),
                        new Task("Скрафтить аналоговую передачу", "craft", "simulated:analog_transmission", 2)
                ),
                List.of(new Reward("aeronautics:gyroscopic_propeller_bearing", 1), new Reward("simulated:analog_transmission", 1)),
                0);
        register(q);

        // --- Квест 20: Флагман небес (Гранд-финал) ---
        q = new Quest(20, "Флагман небес (Гранд-финал)",
                "Построй боевой летающий крейсер с бортовым оружием и автономным двигателем!",
                "story", 20, false, 19,
                List.of(
                        new Task("Скрафтить бортовую картофельную пушку", "craft", "aeronautics:mounted_potato_cannon", 2),
                        new Task("Скрафтить чёрный портативный двигатель", "craft", "simulated:black_portable_engine", 2),
                        new Task("Скрафтить навигационный стол", "craft", "simulated:navigation_table", 1)
                ),
                List.of(new Reward("minecraft:diamond", 2), new Reward("minecraft:golden_apple", 4)),
                0);
        // The finale closes the chain, since no registered quest requires id 20. Its id maps to
        // the largest bonus in the table, 10 chunks.
        register(q);


        // =============================================
        // НУМЕРОВАННЫЕ ТАЙМ-КВЕСТЫ (101–130)
        // Ежедневный пул: 3 активных квеста в день, ротация по epochDay.
        // =============================================
        registerT(101, "Привод", "Изготовь комплект приводных валов и распределительных шестерней",
                1, List.of(new Task("Скрафтить вал","craft","create:shaft",48),new Task("Скрафтить шестерню","craft","create:cogwheel",16),new Task("Скрафтить андезитовый корпус","craft","create:andesite_casing",6)),
                List.of(new Reward("create:andesite_alloy",6), new Reward("create:shaft",6)));
        // registerT registers these as timed with stage 1, so each lands in DAILY_POOL in call
        // order: 101 at index 0, 102 at index 1, and so on up to 130 at index 29.
        registerT(102, "Шестерни", "Собери комплекс малых и больших шестерней для изменения скорости",
                1, List.of(new Task("Скрафтить шестерню","craft","create:cogwheel",20),new Task("Скрафтить большую шестерню","craft","create:large_cogwheel",10),new Task("Скрафтить угловую передачу","craft","create:gearbox",4)),
                List.of(new Reward("create:andesite_alloy",5), new Reward("create:gearbox",1)));
        registerT(103, "Конвейер", "Налади подачу материалов с помощью ремней и андезитовых корпусов",
                1, List.of(new Task("Скрафтить механический ремень","craft","create:belt_connector",24),new Task("Скрафтить жёлоб","craft","create:chute",8),new Task("Скрафтить андезитовый корпус","craft","create:andesite_casing",6)),
                List.of(new Reward("create:belt_connector",4), new Reward("create:chute",2)));
        registerT(104, "Водовод", "Построй водяные колеса и организуй передачу крутящего момента",
                1, List.of(new Task("Скрафтить водяное колесо","craft","create:water_wheel",3),new Task("Скрафтить большое водяное колесо","craft","create:large_water_wheel",1),new Task("Скрафтить большую шестерню","craft","create:large_cogwheel",8)),
                List.of(new Reward("create:andesite_alloy",6), new Reward("create:shaft",6)));
        registerT(105, "Прессование", "Изготовь листы железа и меди под механическим прессом",
                1, List.of(new Task("Скрафтить железный лист","craft","create:iron_sheet",24),new Task("Скрафтить медный лист","craft","create:copper_sheet",16),new Task("Скрафтить андезитовый сплав","craft","create:andesite_alloy",24),new Task("Скрафтить чашу","craft","create:basin",2)),
                List.of(new Reward("create:iron_sheet",4), new Reward("create:copper_sheet",3)));
        registerT(106, "Латунь", "Произведи партию латунных слитков и прокатай их в листы",
                1, List.of(new Task("Скрафтить латунный слиток","craft","create:brass_ingot",20),new Task("Скрафтить латунный лист","craft","create:brass_sheet",12),new Task("Скрафтить латунный корпус","craft","create:brass_casing",6)),
                List.of(new Reward("create:brass_ingot",4), new Reward("create:brass_casing",2)));
        registerT(107, "Электроника", "Изготовь полированный кварц и электронные лампы",
                1, List.of(new Task("Скрафтить наждачную бумагу","craft","create:sand_paper",4),new Task("Скрафтить полированный розовый кварц","craft","create:polished_rose_quartz",8),new Task("Скрафтить электронную лампу","craft","create:electron_tube",8),new Task("Скрафтить латунный корпус","craft","create:brass_casing",4)),
                List.of(new Reward("create:electron_tube",2), new Reward("create:brass_casing",2)));
        registerT(108, "Насос", "Собери герметичные трубы, помпы и резервуар",
                1, List.of(new Task("Скрафтить жидкостная труба","craft","create:fluid_pipe",32),new Task("Скрафтить механическая помпа","craft","create:mechanical_pump",3),new Task("Скрафтить жидкостный бак","craft","create:fluid_tank",4)),
                List.of(new Reward("create:fluid_pipe",6), new Reward("create:fluid_tank",1)));
        registerT(109, "Трубопровод", "Оборудуй магистраль запорными клапанами и медными маховиками",
                1, List.of(new Task("Скрафтить жидкостный вентиль","craft","create:fluid_valve",3),new Task("Скрафтить медную ручку вентиля","craft","create:copper_valve_handle",2),new Task("Скрафтить жидкостная труба","craft","create:fluid_pipe",24)),
                List.of(new Reward("create:fluid_pipe",4), new Reward("create:copper_casing",1)));
        registerT(110, "Элеватор", "Собери систему гравитационных воронок и умный спуск предметов",
                1, List.of(new Task("Скрафтить жёлоб","craft","create:chute",12),new Task("Скрафтить умный жёлоб","craft","create:smart_chute",2),new Task("Скрафтить железный лист","craft","create:iron_sheet",16)),
                List.of(new Reward("create:chute",2), new Reward("create:smart_chute",2)));
        registerT(111, "Редуктор", "Собери муфты сцепления и реверсивные редукторы",
                1, List.of(new Task("Скрафтить угловую передачу","craft","create:gearbox",4),new Task("Скрафтить сцепление","craft","create:clutch",2),new Task("Скрафтить реверсивную передачу","craft","create:gearshift",2)),
                List.of(new Reward("create:gearbox",1), new Reward("create:shaft",4)));
        registerT(112, "Цепной узел", "Собери цепные передачи для синхронного распределения оборотов",
                1, List.of(new Task("Скрафтить цепной привод в корпусе","craft","create:encased_chain_drive",6),new Task("Скрафтить вал","craft","create:shaft",32),new Task("Скрафтить железный лист","craft","create:iron_sheet",12)),
                List.of(new Reward("create:encased_chain_drive",1), new Reward("create:shaft",4)));
        registerT(113, "Сортировка", "Изготовь латунные воронки и фильтры для точной маршрутизации",
                1, List.of(new Task("Скрафтить латунный шлюз","craft","create:brass_funnel",3),new Task("Скрафтить фильтр предметов","craft","create:filter",2),new Task("Скрафтить латунный лист","craft","create:brass_sheet",8)),
                List.of(new Reward("create:brass_funnel",1), new Reward("create:filter",1)));
        registerT(114, "Тахометрия", "Установи спидометры и стрессометры для мониторинга энергосети",
                1, List.of(new Task("Скрафтить спидометр","craft","create:speedometer",2),new Task("Скрафтить стрессометр","craft","create:stressometer",2),new Task("Скрафтить вал","craft","create:shaft",24)),
                List.of(new Reward("create:shaft",4), new Reward("create:cogwheel",2)));
        registerT(115, "Регулятор", "Собери регулятор скорости вращения для высокооборотных станков",
                1, List.of(new Task("Скрафтить регулятор скорости вращения","craft","create:rotation_speed_controller",1),new Task("Скрафтить латунный корпус","craft","create:brass_casing",4),new Task("Скрафтить большую шестерню","craft","create:large_cogwheel",4)),
                List.of(new Reward("create:rotation_speed_controller",1), new Reward("create:brass_casing",1)));
        registerT(116, "Манипулятор", "Собери механическую руку и приёмное депо для заготовок",
                1, List.of(new Task("Скрафтить механическую руку","craft","create:mechanical_arm",1),new Task("Скрафтить депо","craft","create:depot",3),new Task("Скрафтить латунный корпус","craft","create:brass_casing",4)),
                List.of(new Reward("create:mechanical_arm",1), new Reward("create:depot",1)));
        registerT(117, "Бурение", "Собери механические буры для добычи минералов",
                1, List.of(new Task("Скрафтить механический бур","craft","create:mechanical_drill",4),new Task("Скрафтить андезитовый корпус","craft","create:andesite_casing",6),new Task("Скрафтить железный лист","craft","create:iron_sheet",16)),
                List.of(new Reward("create:mechanical_drill",1), new Reward("create:andesite_casing",2)));
        registerT(118, "Лесопилка", "Изготовь механические пилы для автоматической валки леса",
                1, List.of(new Task("Скрафтить механическую пилу","craft","create:mechanical_saw",4),new Task("Скрафтить андезитовый корпус","craft","create:andesite_casing",6),new Task("Скрафтить вал","craft","create:shaft",24)),
                List.of(new Reward("create:mechanical_saw",1), new Reward("create:andesite_casing",2)));
        registerT(119, "Сбор урожая", "Собери комбайны и плуги для автоматического сбора урожая",
                1, List.of(new Task("Скрафтить механический комбайн","craft","create:mechanical_harvester",3),new Task("Скрафтить механический плуг","craft","create:mechanical_plough",3),new Task("Скрафтить механический ремень","craft","create:belt_connector",16)),
                List.of(new Reward("create:mechanical_harvester",1), new Reward("create:mechanical_plough",1)));
        registerT(120, "Мельница", "Изготовь мельничные жернова для перемалывания руд и зёрен",
                1, List.of(new Task("Скрафтить жёрнов","craft","create:millstone",2),new Task("Скрафтить андезитовый корпус","craft","create:andesite_casing",4),new Task("Скрафтить шестерню","craft","create:cogwheel",12)),
                List.of(new Reward("create:millstone",1), new Reward("create:andesite_casing",1)));
        registerT(121, "Шасси", "Собери линейные шасси и поршни для подвижных кареток",
                1, List.of(new Task("Скрафтить линейное шасси","craft","create:linear_chassis",6),new Task("Скрафтить механический поршень","craft","create:mechanical_piston",2),new Task("Скрафтить удлинитель поршня","craft","create:piston_extension_pole",8)),
                List.of(new Reward("create:linear_chassis",1), new Reward("create:piston_extension_pole",2)));
        registerT(122, "Карусель", "Изготовь радиальные шасси для поворотных каруселей",
                1, List.of(new Task("Скрафтить радиальное шасси","craft","create:radial_chassis",6),new Task("Скрафтить угловую передачу","craft","create:gearbox",3),new Task("Скрафтить большую шестерню","craft","create:large_cogwheel",6)),
                List.of(new Reward("create:radial_chassis",1), new Reward("create:large_cogwheel",2)));
        registerT(123, "Лебедка", "Собери канатные шкивы для глубоких шахтных подъёмников",
                1, List.of(new Task("Скрафтить верёвочную лебёдку","craft","create:rope_pulley",2),new Task("Скрафтить вал","craft","create:shaft",32),new Task("Скрафтить андезитовый корпус","craft","create:andesite_casing",4)),
                List.of(new Reward("create:rope_pulley",1), new Reward("create:shaft",4)));
        registerT(124, "Лифт", "Собери шкив лифта и редстоун-контакты для этажного пульта",
                1, List.of(new Task("Скрафтить лифтовую лебёдку","craft","create:elevator_pulley",1),new Task("Скрафтить редстоуновый контакт","craft","create:redstone_contact",4),new Task("Скрафтить латунный корпус","craft","create:brass_casing",4)),
                List.of(new Reward("create:elevator_pulley",1), new Reward("create:redstone_contact",2)));
        registerT(125, "Табло", "Собери секции табло и выведи данные на дисплей",
                1, List.of(new Task("Скрафтить механическое табло","craft","create:display_board",4),new Task("Скрафтить передатчик информации","craft","create:display_link",1),new Task("Скрафтить латунный корпус","craft","create:brass_casing",4)),
                List.of(new Reward("create:display_board",1), new Reward("create:display_link",1)));
        registerT(126, "Железнодорожные пути", "Создай железнодорожные пути и стрелочные станции для внутризаводского сообщения",
                1, List.of(new Task("Скрафтить железнодорожный путь","craft","create:track",48),new Task("Скрафтить железнодорожную станцию","craft","create:track_station",1),new Task("Скрафтить железнодорожный корпус","craft","create:railway_casing",4)),
                List.of(new Reward("create:track",8), new Reward("create:railway_casing",1)));
        registerT(127, "Поезд", "Собери контроллер поезда и двери для вагона",
                1, List.of(new Task("Скрафтить контроллер поезда","craft","create:controls",1),new Task("Скрафтить дверь поезда","craft","create:train_door",2),new Task("Скрафтить люк поезда","craft","create:train_trapdoor",2),new Task("Скрафтить железнодорожный корпус","craft","create:railway_casing",4)),
                List.of(new Reward("create:controls",1), new Reward("create:train_door",1)));
        registerT(128, "Склад", "Построй модульные секции хранилища предметов",
                1, List.of(new Task("Скрафтить хранилище предметов","craft","create:item_vault",3),new Task("Скрафтить железный лист","craft","create:iron_sheet",16),new Task("Скрафтить жёлоб","craft","create:chute",6)),
                List.of(new Reward("create:item_vault",1), new Reward("create:iron_sheet",3)));
        registerT(129, "Катапульта", "Собери весовую катапульту и приемное депо",
                1, List.of(new Task("Скрафтить весовую катапульту","craft","create:weighted_ejector",1),new Task("Скрафтить депо","craft","create:depot",2),new Task("Скрафтить латунный корпус","craft","create:brass_casing",4)),
                List.of(new Reward("create:weighted_ejector",1), new Reward("create:depot",1)));
        // After this call the daily pool holds 30 quests, which is the poolSize that
        // activeDailyQuests reduces its indices by.
        registerT(130, "Балки", "Собери несущие металлические балки и настилы для эстакад",
                1, List.of(new Task("Скрафтить металлическую балку","craft","create:metal_girder",24),new Task("Скрафтить железный лист","craft","create:iron_sheet",16),new Task("Скрафтить андезитовый сплав","craft","create:andesite_alloy",24)),
                List.of(new Reward("create:metal_girder",4), new Reward("create:andesite_alloy",4)));

        // =============================================
        // НУМЕРОВАННЫЕ СЛОЖНЫЕ ТАЙМ-КВЕСТЫ (201–220)
        // Еженедельный пул: 2 активных квеста в неделю, ротация по номеру недели.
        // =============================================

        registerT(201, "Литейщик",
                "Налади масштабное производство латуни, корпусов и листов",
                2,
                List.of(
                        new Task("Скрафтить латунный слиток",   "craft", "create:brass_ingot",  64),
                        new Task("Скрафтить латунный лист",     "craft", "create:brass_sheet",  32),
                        new Task("Скрафтить латунный корпус",   "craft", "create:brass_casing", 16),
                        new Task("Скрафтить латунный шлюз",     "craft", "create:brass_funnel",  6)
                ),
                List.of(new Reward("create:brass_ingot", 6), new Reward("create:brass_casing", 3)));

        // Stage 2 sends these quests to WEEKLY_POOL instead, again in call order: 201 at index 0
        // through 220 at index 19, a pool of 20.
        registerT(202, "Магистраль",
                "Создай железнодорожные пути, станции и управляющие узлы для крупной ж/д сети",
                2,
                List.of(
                        new Task("Скрафтить железнодорожный путь",      "craft", "create:track",          128),
                        new Task("Скрафтить железнодорожную станцию",   "craft", "create:track_station",    4),
                        new Task("Скрафтить контроллер поезда",         "craft", "create:controls",         2),
                        new Task("Скрафтить железнодорожный корпус",    "craft", "create:railway_casing",  12)
                ),
                List.of(new Reward("create:track", 16), new Reward("create:railway_casing", 3)));

        registerT(203, "Точная механика",
                "Изготовь серию точных механизмов на конвейере с автономными активаторами",
                2,
                List.of(
                        new Task("Скрафтить механизм точности",    "craft", "create:precision_mechanism", 10),
                        new Task("Скрафтить электронную лампу",    "craft", "create:electron_tube",       16),
                        new Task("Скрафтить автономный активатор", "craft", "create:deployer",             4),
                        new Task("Скрафтить латунный корпус",      "craft", "create:brass_casing",        12)
                ),
                List.of(new Reward("create:precision_mechanism", 1), new Reward("create:brass_casing", 3)));

        registerT(204, "Фабрика",
                "Собери тяжелое оборудование для добычи руды и валки леса",
                2,
                List.of(
                        new Task("Скрафтить механический бур",     "craft", "create:mechanical_drill",     8),
                        new Task("Скрафтить механическую пилу",    "craft", "create:mechanical_saw",       8),
                        new Task("Скрафтить механический комбайн", "craft", "create:mechanical_harvester", 4),
                        new Task("Скрафтить механический плуг",    "craft", "create:mechanical_plough",    4)
                ),
                List.of(new Reward("create:mechanical_drill", 2), new Reward("create:mechanical_saw", 2)));

        registerT(205, "Паровой котёл",
                "Построй многоуровневый котел с паровыми турбинами и маховиками",
                2,
                List.of(
                        new Task("Скрафтить паровой двигатель", "craft", "create:steam_engine",       4),
                        new Task("Скрафтить маховик",           "craft", "create:flywheel",             4),
                        new Task("Скрафтить жидкостная труба",  "craft", "create:fluid_pipe",          48),
                        new Task("Скрафтить жидкостный бак",    "craft", "create:fluid_tank",          12)
                ),
                List.of(new Reward("create:steam_engine", 1), new Reward("create:flywheel", 1)));

        registerT(206, "Логистика",
                "Построй умный сортировочный терминал с латунными туннелями",
                2,
                List.of(
                        new Task("Скрафтить латунный шлюз",    "craft", "create:brass_funnel",     8),
                        new Task("Скрафтить латунный туннель", "craft", "create:brass_tunnel",     8),
                        new Task("Скрафтить умный жёлоб",      "craft", "create:smart_chute",      4),
                        new Task("Скрафтить фильтр предметов", "craft", "create:filter",            4)
                ),
                List.of(new Reward("create:brass_funnel", 2), new Reward("create:brass_tunnel", 2)));

        registerT(207, "Конвейер цеха",
                "Оборудуй цех механическими руками и дисплейными табло",
                2,
                List.of(
                        new Task("Скрафтить механическую руку",      "craft", "create:mechanical_arm",   4),
                        new Task("Скрафтить механическое табло",     "craft", "create:display_board",    8),
                        new Task("Скрафтить передатчик информации",  "craft", "create:display_link",     2),
                        new Task("Скрафтить депо", "craft", "create:depot", 6)
                ),
                List.of(new Reward("create:mechanical_arm", 1), new Reward("create:display_board", 2)));

        registerT(208, "Дробитель",
                "Собери комплекс мельничных жерновов и гравитационных спусков",
                2,
                List.of(
                        new Task("Скрафтить жёрнов",             "craft", "create:millstone",        4),
                        new Task("Скрафтить жёлоб",              "craft", "create:chute",           16),
                        new Task("Скрафтить андезитовый корпус", "craft", "create:andesite_casing", 16)
                ),
                List.of(new Reward("create:millstone", 1), new Reward("create:chute", 3)));

        registerT(209, "Гидравлика",
                "Собери мощную сеть перекачки и фильтрации жидкостей",
                2,
                List.of(
                        new Task("Скрафтить жидкостная труба",  "craft", "create:fluid_pipe",   64),
                        new Task("Скрафтить механическая помпа","craft", "create:mechanical_pump", 6),
                        new Task("Скрафтить жидкостный бак",    "craft", "create:fluid_tank",   12),
                        new Task("Скрафтить жидкостный вентиль","craft", "create:fluid_valve",   4)
                ),
                List.of(new Reward("create:fluid_pipe", 6), new Reward("create:fluid_tank", 2)));

        registerT(210, "Трансмиссия",
                "Собери регуляторы скорости, редукторы и приборы мониторинга",
                2,
                List.of(
                        new Task("Скрафтить регулятор скорости вращения", "craft", "create:rotation_speed_controller", 3),
                        new Task("Скрафтить спидометр",  "craft", "create:speedometer",  4),
                        new Task("Скрафтить стрессометр","craft", "create:stressometer", 4),
                        new Task("Скрафтить угловую передачу", "craft", "create:gearbox",            8)
                ),
                List.of(new Reward("create:rotation_speed_controller", 1), new Reward("create:precision_mechanism", 1)));

        registerT(211, "Хранилище",
                "Построй гигантский склад из хранилищ предметов с умной подачей",
                2,
                List.of(
                        new Task("Скрафтить хранилище предметов","craft", "create:item_vault",       8),
                        new Task("Скрафтить умный жёлоб",       "craft", "create:smart_chute",      4),
                        new Task("Скрафтить латунный шлюз",     "craft", "create:brass_funnel",     4),
                        new Task("Скрафтить металлическую балку","craft", "create:metal_girder",    24)
                ),
                List.of(new Reward("create:item_vault", 2), new Reward("create:smart_chute", 2)));

        registerT(212, "Шахтный лифт",
                "Собери лифтовые шкивы, штоки и датчики этажей",
                2,
                List.of(
                        new Task("Скрафтить лифтовую лебёдку",         "craft", "create:elevator_pulley",        3),
                        new Task("Скрафтить редстоуновый контакт",     "craft", "create:redstone_contact",        8),
                        new Task("Скрафтить механический поршень",     "craft", "create:mechanical_piston",        4),
                        new Task("Скрафтить удлинитель поршня",        "craft", "create:piston_extension_pole",  16)
                ),
                List.of(new Reward("create:elevator_pulley", 1), new Reward("create:redstone_contact", 2)));

        registerT(213, "Эжектор",
                "Оснасти завод весовыми катапультами для быстрой переброски",
                2,
                List.of(
                        new Task("Скрафтить весовую катапульту",  "craft", "create:weighted_ejector", 4),
                        new Task("Скрафтить депо",                "craft", "create:depot",             8),
                        new Task("Скрафтить механический ремень", "craft", "create:belt_connector",   32),
                        new Task("Скрафтить латунный корпус",     "craft", "create:brass_casing",    12)
                ),
                List.of(new Reward("create:weighted_ejector", 1), new Reward("create:depot", 2)));

        registerT(214, "Смеситель",
                "Собери миксеры, прессы, дозаторы и чаши для рецептурных смесей",
                2,
                List.of(
                        new Task("Скрафтить механический смеситель",  "craft", "create:mechanical_mixer",   3),
                        new Task("Скрафтить механический пресс",        "craft", "create:mechanical_press",    3),
                        new Task("Скрафтить дозатор",                   "craft", "create:spout",                6),
                        new Task("Скрафтить чашу",                      "craft", "create:basin",                6)
                ),
                List.of(new Reward("create:spout", 1), new Reward("create:basin", 1)));

        registerT(215, "Локомотив",
                "Собери вагонные корпуса, пассажирские двери, люки и свистки",
                2,
                List.of(
                        new Task("Скрафтить железнодорожный корпус","craft", "create:railway_casing",     16),
                        new Task("Скрафтить дверь поезда",          "craft", "create:train_door",          6),
                        new Task("Скрафтить люк поезда",            "craft", "create:train_trapdoor",      6),
                        new Task("Скрафтить контроллер поезда",     "craft", "create:controls",            2)
                ),
                List.of(new Reward("create:railway_casing", 3), new Reward("create:train_door", 1)));

        registerT(216, "Экспресс-линия",
                "Создай гигантскую конвейерную сеть завода",
                2,
                List.of(
                        new Task("Скрафтить механический ремень",     "craft", "create:belt_connector",   64),
                        new Task("Скрафтить цепной привод в корпусе", "craft", "create:encased_chain_drive", 12),
                        new Task("Скрафтить жёлоб",              "craft", "create:chute",           20),
                        new Task("Скрафтить андезитовый корпус",      "craft", "create:andesite_casing", 16)
                ),
                List.of(new Reward("create:belt_connector", 6), new Reward("create:encased_chain_drive", 2)));

        registerT(217, "Шлифовка",
                "Произведи компоненты для латунной оптики и электронных плат",
                2,
                List.of(
                        new Task("Скрафтить наждачную бумагу",              "craft", "create:sand_paper",               16),
                        new Task("Скрафтить полированный розовый кварц",    "craft", "create:polished_rose_quartz",     16),
                        new Task("Скрафтить электронную лампу",             "craft", "create:electron_tube",            16),
                        new Task("Скрафтить латунный корпус",               "craft", "create:brass_casing",             12)
                ),
                List.of(new Reward("create:electron_tube", 4), new Reward("create:precision_mechanism", 1)));

        registerT(218, "Платформа",
                "Собери несущую платформу из линейных и радиальных шасси",
                2,
                List.of(
                        new Task("Скрафтить линейное шасси",  "craft", "create:linear_chassis",  16),
                        new Task("Скрафтить радиальное шасси","craft", "create:radial_chassis",  16),
                        new Task("Скрафтить верёвочную лебёдку", "craft", "create:rope_pulley",    4),
                        new Task("Скрафтить угловую передачу", "craft", "create:gearbox",           8)
                ),
                List.of(new Reward("create:linear_chassis", 2), new Reward("create:radial_chassis", 2)));

        registerT(219, "Горный бур",
                "Собери мощную буровую установку на поршневой тяге",
                2,
                List.of(
                        new Task("Скрафтить механический бур",     "craft", "create:mechanical_drill",      12),
                        new Task("Скрафтить механический поршень", "craft", "create:mechanical_piston",       4),
                        new Task("Скрафтить удлинитель поршня",    "craft", "create:piston_extension_pole", 24),
                        new Task("Скрафтить водяное колесо",       "craft", "create:water_wheel",            6)
                ),
                List.of(new Reward("create:mechanical_drill", 2), new Reward("create:andesite_casing", 3)));

        // 220 is the only weekly id whose bonus differs from the rest of its range, at 6 chunks
        // instead of 5.
        registerT(220, "Инженерия",
                "Финальный масштабный заказ на полный комплект элитных машин Create",
                2,
                List.of(
                        new Task("Скрафтить механизм точности",    "craft", "create:precision_mechanism",      8),
                        new Task("Скрафтить паровой двигатель",    "craft", "create:steam_engine",             4),
                        new Task("Скрафтить латунный корпус",      "craft", "create:brass_casing",            32),
                        new Task("Скрафтить регулятор скорости вращения", "craft", "create:rotation_speed_controller", 3)
                ),
                List.of(new Reward("create:precision_mechanism", 1), new Reward("create:steam_engine", 1)));
    }

    /**
     * The private constructor means the class is used only through its static members and is never
     * instantiated from outside.
     */
    private QuestData() {}

    /**
     * Sorts one quest into the lists. Every quest goes into ALL_QUESTS. A story quest also goes
     * into STORY_QUESTS, and a timed quest goes into the daily pool for stage 1 or the weekly pool
     * for stage 2. A quest of any other type, or a timed quest with another stage, ends up only in
     * ALL_QUESTS, so no rotation ever offers it. Ids are not checked for duplicates, so byId would
     * return whichever copy was registered first.
     */
    private static void register(Quest q) {
        ALL_QUESTS.add(q);
        // Calling equals on the literal means a null type does not throw; such a quest simply
        // matches neither branch.
        if ("story".equals(q.type())) {
            STORY_QUESTS.add(q);
        } else if ("timed".equals(q.type())) {
            if (q.stage() == 1) DAILY_POOL.add(q);
            else if (q.stage() == 2) WEEKLY_POOL.add(q);
        }
    }

    // ==================== PUBLIC API ====================

    public static List<Quest> all() { return ALL_QUESTS; }

    /**
     * Story quests still on the player's list. The filter drops only quests that are both
     * completed and rewarded, which are exactly the ones archived() returns, so a finished quest
     * whose reward has not been claimed stays here. Locked quests are kept; callers check
     * isUnlocked for that. Stream.toList returns an unmodifiable list.
     */
    public static List<Quest> story() {
        return STORY_QUESTS.stream()
                .filter(q -> !isCompleted(q) || !QuestProgress.isRewarded(q.id()))
                .toList();
    }

    /**
     * Picks three distinct daily quests from the current local date. Each index is a different
     * linear function of the epoch day, reduced with floorMod, which keeps it in 0..poolSize-1
     * even for negative days. With epochDay 5 and the pool of 30: i1 = 5, i2 = (35 + 11) mod 30 =
     * 16, i3 = (65 + 19) mod 30 = 24, which gives quests 106, 117 and 125.
     */
    public static List<Quest> activeDailyQuests() {
        // An empty pool returns an empty list here, before any of the modulo operations by
        // poolSize, which would divide by zero.
        if (DAILY_POOL.isEmpty()) return List.of();
        // LocalDate.now reads the system clock in the default time zone, so the picks change at
        // local midnight and depend on that zone.
        long epochDay   = LocalDate.now().toEpochDay();
        int  poolSize   = DAILY_POOL.size();

        int i1 = (int) Math.floorMod(epochDay,                   (long) poolSize);
        int i2 = (int) Math.floorMod(epochDay * 7L + 11L,       (long) poolSize);
        // If the first two formulas land on the same slot, i2 moves to the next slot, wrapping at
        // the end. With the 30-quest pool this never happens: equality would need 6·epochDay + 11
        // to be a multiple of 30, and that number is always odd.
        if (i2 == i1) i2 = (i1 + 1) % poolSize;
        // i3 then moves forward one slot at a time, wrapping, until it differs from both earlier
        // picks, so the while loop needs at least three quests in the pool; with fewer, every slot
        // is taken and the loop never ends. With 30 quests it never has to move, since neither
        // 12·epochDay + 19 nor 6·epochDay + 8 can be a multiple of 30.
        int i3 = (int) Math.floorMod(epochDay * 13L + 19L,      (long) poolSize);
        while (i3 == i1 || i3 == i2) i3 = (i3 + 1) % poolSize;

        // A new mutable list on every call, holding the picks in the order i1, i2, i3. Each index
        // is already in range, so none of the get calls can fail.
        List<Quest> result = new ArrayList<>(3);
        result.add(DAILY_POOL.get(i1));
        result.add(DAILY_POOL.get(i2));
        result.add(DAILY_POOL.get(i3));
        return result;
    }

    /**
     * Picks two weekly quests keyed by the epoch week, epochDay / 7, so the pair changes when the
     * epoch day reaches a multiple of 7. Epoch day 0 is a Thursday, so these weeks begin on
     * Thursdays. For epochWeek 3 and the pool of 20: i1 = 3, i2 = (21 + 9) mod 20 = 10, which
     * gives quests 204 and 211.
     */
    public static List<Quest> activeWeeklyQuests() {
        if (WEEKLY_POOL.isEmpty()) return List.of();
        // Integer division puts seven consecutive non-negative epoch days under one week number;
        // days 14 to 20 all give week 2.
        long epochWeek = LocalDate.now().toEpochDay() / 7L;
        int  poolSize  = WEEKLY_POOL.size();

        int i1 = (int) Math.floorMod(epochWeek,              (long) poolSize);
        int i2 = (int) Math.floorMod(epochWeek * 7L + 9L,   (long) poolSize);
        // The same collision step as the daily picks. With 20 quests it never fires, because
        // 6·epochWeek + 9 is odd and so never a multiple of 20. A one-quest pool would return that
        // quest twice, because the step wraps back to index 0.
        if (i2 == i1) i2 = (i1 + 1) % poolSize;

        List<Quest> result = new ArrayList<>(2);
        result.add(WEEKLY_POOL.get(i1));
        result.add(WEEKLY_POOL.get(i2));
        return result;
    }

    /** Active daily quests, excluding those already completed and rewarded. */
    public static List<Quest> daily() {
        // Uses the same filter as story(): a pick stays visible until it is both completed and
        // rewarded. The result can therefore hold fewer than three quests, but never a quest
        // outside today's picks.
        return activeDailyQuests().stream()
                .filter(q -> !isCompleted(q) || !QuestProgress.isRewarded(q.id()))
                .toList();
    }

    /** Active weekly quests, excluding those already completed and rewarded. */
    public static List<Quest> weekly() {
        // Works like daily(), applied to this week's two picks, so the result holds zero to two
        // quests.
        return activeWeeklyQuests().stream()
                .filter(q -> !isCompleted(q) || !QuestProgress.isRewarded(q.id()))
                .toList();
    }

    /**
     * Daily picks come first, then weekly, under the same completed-and-rewarded filter. The
     * capacity of 5 matches three daily picks plus two weekly. The result equals daily() followed
     * by weekly().
     */
    public static List<Quest> timed() {
        List<Quest> all = new ArrayList<>(5);
        all.addAll(activeDailyQuests());
        all.addAll(activeWeeklyQuests());
        return all.stream()
                .filter(q -> !isCompleted(q) || !QuestProgress.isRewarded(q.id()))
                .toList();
    }

    /** Time remaining until the daily quest reset (local midnight). */
    public static String getDailyTimeRemaining() {
        // Counts down to the start of tomorrow in the default time zone, the moment
        // activeDailyQuests starts reading a new epoch day.
        java.time.LocalDateTime now       = java.time.LocalDateTime.now();
        java.time.LocalDateTime nextReset = now.toLocalDate().plusDays(1).atStartOfDay();
        java.time.Duration      diff      = java.time.Duration.between(now, nextReset);
        // Guards against a gap that is not positive, which would otherwise print negative parts.
        if (diff.isNegative() || diff.isZero()) return "0 мин";

        // toHours returns the whole number of hours, while the Part methods return only the
        // remainder within the hour and within the minute. At 22:30:15 the gap is 1 h 29 min 45 s,
        // so the result is "1 ч 29 мин"; at 23:59:30 it is "30 сек".
        long h = diff.toHours();
        long m = diff.toMinutesPart();
        long s = diff.toSecondsPart();

        // Once the gap is under an hour, the text switches to minutes and seconds, and under a
        // minute to seconds alone; the hour form leaves out seconds.
        if (h > 0) return h + " ч " + m + " мин";
        if (m > 0) return m + " мин " + s + " сек";
        return s + " сек";
    }

    /** Time remaining until the weekly quest reset (start of the next epoch week). */
    public static String getWeeklyTimeRemaining() {
        // Finds the first day of the next epoch week, using the same epochDay / 7 grouping as
        // activeWeeklyQuests, and counts down to local midnight of that day. With epochDay 15, the
        // week is 2 and the next week starts at epoch day 21.
        java.time.LocalDate today    = java.time.LocalDate.now();
        long                epochDay = today.toEpochDay();
        long                epochWeek = epochDay / 7L;
        long                nextEpochDay = (epochWeek + 1L) * 7L;
        java.time.LocalDate nextWeekDate = java.time.LocalDate.ofEpochDay(nextEpochDay);

        java.time.LocalDateTime now       = java.time.LocalDateTime.now();
        // atStartOfDay gives local midnight on that date, which is when epochDay / 7 moves to the
        // next week.
        java.time.LocalDateTime nextReset = nextWeekDate.atStartOfDay();
        java.time.Duration      diff      = java.time.Duration.between(now, nextReset);

        // Same guard as the daily countdown, so a gap that is not positive never produces negative
        // parts.
        if (diff.isNegative() || diff.isZero()) return "0 мин";

        // The gap is at most seven days, so days runs from 0 to 7. At noon on epoch day 15 the gap
        // is 5 days 12 h, giving "5 дней 12 ч"; minutes are left out while a day or more remains.
        long days    = diff.toDays();
        long hours   = diff.toHoursPart();
        long minutes = diff.toMinutesPart();

        if (days > 0) {
            // Russian plural forms for the day count: 1 takes день, 2 to 4 take дня, and 5 or more
            // take дней. Since days is at most 7, the special cases for numbers such as 11 or 21
            // never arise.
            String word = days == 1 ? "день" : days < 5 ? "дня" : "дней";
            return days + " " + word + " " + hours + " ч";
        }
        // Under a day the text shows hours and minutes, then minutes alone. Seconds are never
        // shown, so the last minute reads "0 мин".
        if (hours > 0) return hours + " ч " + minutes + " мин";
        return minutes + " мин";
    }

    /** Returns a human-readable time-remaining string for a timed quest, or "" for null or non-timed quests. */
    public static String getTimeRemaining(Quest q) {
        // Stage 1 maps to the daily countdown, and any other stage, including 2, maps to the
        // weekly one.
        if (q == null || !"timed".equals(q.type())) return "";
        return q.stage() == 1 ? getDailyTimeRemaining() : getWeeklyTimeRemaining();
    }

    /** Archived: quest is fully completed AND reward was already turned in. */
    public static List<Quest> archived() {
        // The counterpart of the visible lists: scans every registered quest and keeps those that
        // are both completed and rewarded, in registration order. The result comes from progress
        // state, not from the quest's archived field.
        return ALL_QUESTS.stream()
                .filter(q -> isCompleted(q) && QuestProgress.isRewarded(q.id()))
                .toList();
    }

    /**
     * A linear scan of all registered quests in order that returns the first id match, or null
     * when none matches. The registered ids are unique, so the first match is the only one.
     */
    public static Quest byId(int id) {
        return ALL_QUESTS.stream()
                .filter(q -> q.id() == id)
                .findFirst()
                .orElse(null);
    }

    /** Check if a quest's prerequisite is complete and rewarded. */
    public static boolean isUnlocked(Quest quest) {
        // 0 means no prerequisite, which covers quest 1 and every timed quest, because registerT
        // always passes 0.
        if (quest.requiresQuest() == 0) return true;
        Quest required = byId(quest.requiresQuest());
        // A prerequisite id that matches no registered quest does not lock the quest; it counts as
        // unlocked.
        if (required == null) return true;
        // Completion alone is not enough: the prerequisite's reward must also have been claimed.
        // These are the same two conditions that move a quest into archived().
        return isCompleted(required) && QuestProgress.isRewarded(required.id());
    }

    /** Check if all tasks of a quest are complete. */
    public static boolean isCompleted(Quest quest) {
        // Asks QuestProgress about each task by quest id, task index and that task's target count,
        // so stored progress is matched to tasks by position. Reordering a quest's task list
        // changes which count each position is checked against. The loop returns false at the
        // first incomplete task.
        for (int i = 0; i < quest.tasks().size(); i++) {
            if (!QuestProgress.isComplete(quest.id(), i, quest.tasks().get(i).targetCount())) {
                return false;
            }
        }
        // Reached only when no task failed, which includes a quest with an empty task list; such a
        // quest counts as completed.
        return true;
    }

    // ==================== TIMED QUEST REGISTRATION HELPER ====================

    private static void registerT(int id, String name, String desc, int stage,
                                  List<Task> tasks, List<Reward> rewards) {
        // Every timed quest is built the same way: type timed, not archived, no prerequisite and
        // no xp. The shorter constructor fills bonusChunks from the id, then register sorts the
        // quest into a pool by its stage.
        register(new Quest(id, name, desc, "timed", stage,
                false, 0, tasks, rewards, 0));
    }
}
