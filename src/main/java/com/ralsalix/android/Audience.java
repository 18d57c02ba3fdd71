/*
 * Decides which stored definitions a user currently matches, and which codes were entered or left
 * between two such results. getMatchDefinitions runs isMatching on each definition. isMatching
 * folds the definition's behaviours in ordinalNum order. isBehaviourHolding judges each behaviour
 * by counting that definition's event timestamps for the behaviour's code inside a time window,
 * then comparing the count with the frequency rule. All methods are static and keep no state.
 */
package com.ralsalix.android;

import com.ralsalix.android.storage.definition.Definition;
import com.ralsalix.android.storage.definition.behaviour.Behaviour;
import com.ralsalix.android.storage.definition.behaviour.EBehaviourOperator;
import com.ralsalix.android.storage.event.Event;
import com.ralsalix.android.structs.EnterAndExitDefinitionIds;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Matches the stored definitions (audiences) against the stored events.
 */
public class Audience {

    /**
     * Returns the codes of the definitions whose behaviours hold, joined the same way as the
     * page-audience behaviours in CurrentPage: in ordinalNum order, left to right, with no
     * precedence. A definition with no behaviours matches.
     */
    public static List<String> getMatchDefinitions(List<Event> events, List<Definition> definitions) {
        // The clock is read once, so every LAST window in this call ends at the same instant.
        long now = System.currentTimeMillis();
        return definitions.stream()
                .filter(definition -> isMatching(definition, events, now))
                .map(Definition::getCode)
                .collect(Collectors.toList());
    }

    /**
     * Enter ids are in current and not in previous, exit ids the reverse, both only among the
     * codes of the given definitions.
     */
    public static EnterAndExitDefinitionIds getEnterAndExitDefinitionIds(List<String> previous, List<String> current, List<Definition> definitions) {
        // Codes that no stored definition has, such as page audience codes, drop out of both
        // lists.
        Set<String> codes = definitions.stream().map(Definition::getCode).collect(Collectors.toSet());
        // Order follows the current list, and distinct keeps one copy of a repeated id. Example:
        // previous [kept, left], current [kept, entered] gives enter [entered].
        List<String> enterIds = current.stream()
                .filter(id -> codes.contains(id) && !previous.contains(id))
                .distinct()
                .collect(Collectors.toList());
        List<String> exitIds = previous.stream()
                .filter(id -> codes.contains(id) && !current.contains(id))
                .distinct()
                .collect(Collectors.toList());
        return new EnterAndExitDefinitionIds(enterIds, exitIds);
    }

    private static boolean isMatching(Definition definition, List<Event> events, long now) {
        // Null behaviours become an empty list, so the loop never runs and the definition matches.
        // Sorting copies the behaviours, so the stored list keeps its order.
        List<Behaviour> behaviours = definition.getBehaviours() == null ? Collections.emptyList() :
                definition.getBehaviours().stream()
                        .sorted(Comparator.comparingInt(Behaviour::getOrdinalNum))
                        .collect(Collectors.toList());
        // Operator i-1 joins the result so far with behaviour i. The list needs at least one entry
        // fewer than the behaviours.
        List<EBehaviourOperator> operators = definition.getBehaviourOperators();

        boolean matching = true;
        for (int i = 0; i < behaviours.size(); i++) {
            // The first behaviour has no operator before it. Treating it as AND with a starting
            // value of true makes its own result the starting value.
            EBehaviourOperator operator = i > 0 ? operators.get(i - 1) : EBehaviourOperator.AND;
            // true OR x stays true and false AND x stays false, so x is not evaluated. In the
            // other two cases the result is simply x. Example: yes, no, no joined by OR then AND
            // gives true, then true, then false.
            if ((matching && operator == EBehaviourOperator.OR) ||
                    (!matching && operator == EBehaviourOperator.AND)) {
                continue;
            }
            matching = isBehaviourHolding(definition.getDefId(), behaviours.get(i), events, now);
        }
        return matching;
    }

    private static boolean isBehaviourHolding(String defId, Behaviour behaviour, List<Event> events, long now) {
        // With no duration operator the window is unbounded, so every timestamp counts.
        long from = Long.MIN_VALUE;
        long to = Long.MAX_VALUE;
        if (behaviour.getDurationOperator() != null) {
            switch (behaviour.getDurationOperator()) {
                case LAST:
                    // The window is inclusive at both ends. For durationValue 2 and HOUR, from is
                    // now minus 7,200,000 ms.
                    from = now - toMillis(behaviour);
                    to = now;
                    break;
                case BETWEEN:
                    from = behaviour.getDurationMinDate();
                    to = behaviour.getDurationMaxDate();
                    break;
            }
        }
        final long windowStart = from;
        final long windowEnd = to;
        // The count is taken over the timestamps of every event that has this definition's defId
        // and this behaviour's code. Events with null timestamps add nothing.
        long count = events.stream()
                .filter(event -> defId.equals(event.getDefId()) && behaviour.getCode().equals(event.getBehaviourCode())
                        && event.getTimestamps() != null)
                .flatMap(event -> event.getTimestamps().stream())
                .filter(timestamp -> timestamp >= windowStart && timestamp <= windowEnd)
                .count();

        // With no frequency rule, one timestamp in the window is enough.
        if (behaviour.getFrequencyOperator() == null) return count >= 1;
        switch (behaviour.getFrequencyOperator()) {
            case EQUALS:
                return count == behaviour.getFrequencyValue();
            case AT_LEAST:
                return count >= behaviour.getFrequencyValue();
            case AT_MOST:
                return count <= behaviour.getFrequencyValue();
            case BETWEEN:
                return count >= behaviour.getFrequencyMin() && count <= behaviour.getFrequencyMax();
            default:
                return false;
        }
    }

    /**
     * DAY and any other unit besides MINUTE and HOUR count as days. For example, 30 MINUTE gives
     * 1,800,000 ms.
     */
    private static long toMillis(Behaviour behaviour) {
        switch (behaviour.getDurationUnit()) {
            case MINUTE:
                return TimeUnit.MINUTES.toMillis(behaviour.getDurationValue());
            case HOUR:
                return TimeUnit.HOURS.toMillis(behaviour.getDurationValue());
            default:
                return TimeUnit.DAYS.toMillis(behaviour.getDurationValue());
        }
    }
}
