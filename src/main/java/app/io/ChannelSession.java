package app.io;

import pj.m0_2;

/**
 * This combines disposal, opening and wrapping into one type and adds no members.
 */
public interface ChannelSession extends ManagedChannel, ChannelFactory, ChannelWrapper, m0_2 {
}
