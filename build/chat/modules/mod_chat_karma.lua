-- Karma totals (shared notes chat-core.md §2 "Karma", §6.3), on the MUC component. The app votes
-- with a groupchat message to the room carrying
--   <action type="karma" itemguid="G" authorjid="author" voterjid="voter" vote="1|-1"/>
-- which the room passes on to every occupant (live clients add it to the author's karma). This
-- module keeps the totals those clients start from:
--  * a vote counts once per voter and item, when the voter is the sender and not the author;
--  * vote messages stay out of the room history, so a client joining later does not count them again;
--  * every occupant presence the room sends carries <ci karma="total"/> (the app's PresenceHandler
--    reads it as the occupant's karma);
--  * karma_of(jid) gives a total, for the app server stand-in's getprofile (through prosodyctl shell:
--    prosody.hosts["conference.chat.app.example"].modules.chat_karma.karma_of(jid)).
local jid_bare = require "util.jid".bare;

local store = module:open_store("chat_karma"); -- author bare JID -> { karma = n, votes = { [guid.." "..voter] = vote } }

local function karma_action(stanza)
	for _, tag in ipairs(stanza.tags) do
		if tag.name == "action" and (tag.attr.xmlns == nil or tag.attr.xmlns == "jabber:client") and tag.attr.type == "karma" then
			return tag;
		end
	end
end

function karma_of(jid)
	local record = store:get(jid_bare(jid));
	return record and record.karma or 0;
end

module:hook("muc-occupant-groupchat", function (event)
	local action = karma_action(event.stanza);
	local vote = action and tonumber(action.attr.vote);
	local author, voter = jid_bare(action and action.attr.authorjid or ""), jid_bare(event.from);
	if not vote or (vote ~= 1 and vote ~= -1) or not author or author == voter
	or jid_bare(action.attr.voterjid or "") ~= voter or not action.attr.itemguid then
		return;
	end
	local record = store:get(author) or { karma = 0, votes = {} };
	local key = action.attr.itemguid .. " " .. voter;
	if record.votes[key] == nil then
		record.votes[key] = vote;
		record.karma = record.karma + vote;
		store:set(author, record);
		module:log("debug", "karma of %s is now %d", author, record.karma);
	end
end, -10); -- after the room's own checks, which stop refused messages first

module:hook("muc-message-is-historic", function (event)
	if karma_action(event.stanza) then
		return false;
	end
end, 10);

module:hook("muc-build-occupant-presence", function (event)
	event.stanza:remove_children("ci");
	event.stanza:tag("ci", { karma = tostring(karma_of(event.occupant.bare_jid)) }):up();
end);
