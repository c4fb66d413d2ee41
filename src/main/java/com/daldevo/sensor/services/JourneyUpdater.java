package com.daldevo.sensor.services;

import com.daldevo.abstractionsutils.models.CoordinateInterface;
import com.daldevo.abstractionsutils.models.JourneyObject;

import app.journey.JourneyRepository;

public interface JourneyUpdater {
    void reset();

    Object updateAfterJourney(JourneyObject journey, JourneyRepository repo, int lastCounter, mg.d_2 continuation);

    Object updateForLocation(CoordinateInterface location, JourneyRepository repo, int lastCounter, mg.d_2 continuation);

    // Default-argument bridges: each set bit in the mask selects the default for that parameter.
    public abstract class DefaultImpls {
        /**
         * lastCounter is the third parameter, so bit 4 selects its default of 1. journey, repo and
         * continuation are always passed unchanged. Example: mask 4 with lastCounter 7 passes 1.
         */
        public static Object updateAfterJourney(JourneyUpdater updater, JourneyObject journey, JourneyRepository repo, int lastCounter, mg.d_2 continuation, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateAfterJourney");
            } else {
                if ((defaultsMask & 4) != 0) {
                    lastCounter = 1;
                }

                return updater.updateAfterJourney(journey, repo, lastCounter, continuation);
            }
        }

        /**
         * Same rule as updateAfterJourney: only bit 4 is read, and it replaces lastCounter with 1.
         */
        public static Object updateForLocation(JourneyUpdater updater, CoordinateInterface location, JourneyRepository repo, int lastCounter, mg.d_2 continuation, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateForLocation");
            } else {
                if ((defaultsMask & 4) != 0) {
                    lastCounter = 1;
                }

                return updater.updateForLocation(location, repo, lastCounter, continuation);
            }
        }
    }
}
