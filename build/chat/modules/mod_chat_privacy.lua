-- Privacy lists (XEP-0016, mod_privacy_lists) the way the app uses them: it stores one list named
-- "public" with a deny item per blocked JID, every item with order 1, and never makes the list
-- active or default (shared notes chat-core.md §6.7, §7 "Block"). This module, run before
-- mod_privacy_lists on the same request:
--  * renumbers the items of a stored list when orders repeat (stable, by order then document order),
--    since mod_privacy_lists refuses repeated orders with bad-request;
--  * makes "public" the user's default list when it is stored and no default list is set, so the
--    server enforces it by name (deleting the list clears the default again).
module:depends("privacy_lists");

local privacy_list_name = module:get_option_string("chat_privacy_list", "public");
local user_sessions = prosody.hosts[module.host].sessions;

module:hook("iq/bare/jabber:iq:privacy:query", function(event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.attr.to ~= nil or stanza.attr.type ~= "set" or origin.type ~= "c2s" then return; end
	local list = stanza.tags[1]:get_child("list");
	if not list or not list.attr.name or #list.tags == 0 then return; end

	local items, seen, repeated = {}, {}, false;
	for i, item in ipairs(list.tags) do
		local order = tonumber(item.attr.order);
		if not order then return; end -- let mod_privacy_lists refuse it
		if seen[order] then repeated = true; end
		seen[order] = true;
		items[i] = { item = item, order = order, pos = i };
	end
	if repeated then
		table.sort(items, function(a, b) return a.order < b.order or (a.order == b.order and a.pos < b.pos); end);
		for i, entry in ipairs(items) do entry.item.attr.order = tostring(i); end
		module:log("debug", "renumbered %d items of privacy list %q of %s", #items, list.attr.name, origin.username);
	end

	local user = user_sessions[origin.username];
	local lists = user and user.privacy_lists;
	if list.attr.name == privacy_list_name and lists and lists.default == nil then
		lists.default = privacy_list_name; -- saved by mod_privacy_lists with the list
	end
end, 10);
