/*
 * Contract with two pairs of methods, one pair per endpoint kind, each returning a set of
 * ClientContext or ServerContext.
 */
package com.mb.mci.pattern.online.context.loader;

import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.context.ServerContext;

import java.util.Set;

public interface ContextLoader {

	Set<ClientContext> clientLoad();

	Set<ServerContext> serverLoad();

	Set<ClientContext> getClientContextSet();

	Set<ServerContext> getServerContextSet();
}
