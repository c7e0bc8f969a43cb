package app.emv

import g0.J_2
import g0.O_2

/**
 * Reads events from [reader] until one passes [g0.t_2.b] and every one of its changes
 * matches the [O_2.a.b] type and passes [g0.p_2.a]. Returns that event.
 */
private suspend fun pollCards(reader: g0.b_2): g0.o_2 {
    // Rejected events are dropped, never returned, so this loops until an acceptable event
    // arrives.
    while (true) {
        val result = reader.O(g0.q_2.Main) as g0.o_2
        if (g0.t_2.b(result.b())) {
            val allValid = result.c().all { card ->
                card.m() == O_2.a.b() && g0.p_2.a(card)
            }
            if (allValid) return result
        }
    }
}

/**
 * For every gesture in [scope], waits for a matching event, hands its first change to [filter]
 * and, if accepted, consumes it and keeps consuming the follow-up changes that [filter] accepts.
 */
suspend fun runSelection(
    scope: J_2,
    filter: CardFilter,
) {
    t.p_2.c(scope) { eventScope: g0.b_2 ->
        val selState = SelectionState(eventScope.viewConfiguration)

        while (true) {
            val okResult = pollCards(eventScope)
            // Update before reading count() below, so the selection type reflects this event.
            selState.update(okResult)

            val card = okResult.c()[0]

            // Alternate events use their own filter callbacks and skip the selection-count logic.
            if (EventChecks.isAlternate(okResult)) {
                if (filter.onAlternateDown(card.g())) {
                    // The first change is consumed only when the filter accepts it. A rejected
                    // down leaves it unconsumed, and the loop waits for the next event.
                    card.a()
                    t.j_2.f(eventScope, card.f()) { removeCard ->
                        if (filter.onAlternateMove(removeCard.g())) {
                            removeCard.a()
                        }
                    }
                }
            } else {
                // The selection type follows the count kept by the state
                val emvSelType =
                    when (selState.count()) {
                        1 -> SelectionType.single()
                        2 -> SelectionType.double()
                        else -> SelectionType.multiple()
                    }

                if (filter.onDown(card.g(), emvSelType)) {
                    card.a()
                    t.j_2.f(eventScope, card.f()) { removeCard ->
                        if (filter.onMove(removeCard.g(), emvSelType)) {
                            removeCard.a()
                        }
                    }
                }
            }
        }
    }
}
