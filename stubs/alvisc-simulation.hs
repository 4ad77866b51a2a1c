-- Stand-in for the simulation program that alvisc, the Alvis compiler, writes: the template that
-- stubs/alvisc.sh fills with a saved model. It listens on 127.0.0.1:9090 and answers the editor's
-- requests, each a frame of a 4-byte big-endian length and that many bytes of UTF-8 JSON.
module Main (main) where

import Control.Monad (unless)
import Data.Bits (shiftL, shiftR, (.&.))
import qualified Data.ByteString as B
import Data.List (elemIndex, intercalate, isInfixOf, isPrefixOf, tails)
import qualified Data.Text as T
import qualified Data.Text.Encoding as TE
import Network.Socket
import Network.Socket.ByteString (recv, sendAll)

-- The model: each agent (name, active, running, ports) and each connection between two ports.
agents :: [(String, Bool, Bool, [String])]
connections :: [((String, String), (String, String))]
{- MODEL -}

data Agent = Agent { aName :: String, aMode :: String, aPc :: Int, aCtx :: String } deriving Eq

type State = [Agent]

data Transition = Transition { tType :: String, tAgent :: String, tPort :: Maybe String, tStmt :: Int }

-- An active agent with running state starts in X, another active agent in I, a passive one in W.
initial :: State
initial = [Agent name (mode active running) 0 "" | (name, active, running, _) <- agents]
  where mode True True = "X"
        mode True False = "I"
        mode False _ = "W"

portsOf :: String -> [String]
portsOf name = concat [ports | (n, _, _, ports) <- agents, n == name]

transitions :: State -> [Transition]
transitions = concatMap enabled
  where enabled a
          | aMode a == "I" = [Transition "start" (aName a) Nothing 0]
          | aMode a == "X" && aPc a < length ports = [Transition "out" (aName a) (Just (ports !! aPc a)) (aPc a + 1)]
          | aMode a == "X" = [Transition "exit" (aName a) Nothing (aPc a + 1)]
          | otherwise = []
          where ports = portsOf (aName a)

-- The ports joined to a port.
joined :: (String, String) -> [(String, String)]
joined port = [b | (a, b) <- connections, a == port] ++ [a | (a, b) <- connections, b == port]

update :: String -> (Agent -> Agent) -> State -> State
update name f = map (\a -> if aName a == name then f a else a)

results :: State -> Transition -> [State]
results s (Transition "start" name _ _) = [update name (\a -> a { aMode = "X" }) s]
results s (Transition "exit" name _ _) = [update name (\a -> a { aMode = "F" }) s]
results s (Transition _ name port _) = case joined (name, maybe "" id port) of
    [] -> [sent]
    ports -> [update other (\a -> a { aPc = aPc a + 1, aCtx = p }) sent | (other, p) <- ports]
  where sent = update name (\a -> a { aPc = aPc a + 1 }) s

-- JSON

str :: String -> String
str s = "\"" ++ concatMap escape s ++ "\""
  where escape '"' = "\\\""
        escape '\\' = "\\\\"
        escape '\n' = "\\n"
        escape c = [c]

list :: (a -> String) -> [a] -> String
list f xs = "[" ++ intercalate "," (map f xs) ++ "]"

agentJson :: Agent -> String
agentJson a = "{\"aName\":" ++ str (aName a) ++ ",\"aMode\":" ++ str (aMode a) ++ ",\"programCounter\":"
  ++ show (aPc a) ++ ",\"contextInfo\":" ++ str (aCtx a) ++ ",\"parameterValues\":\"\"}"

transitionJson :: Transition -> String
transitionJson t = "{\"ttype\":" ++ str (tType t) ++ ",\"ag\":" ++ str (tAgent t) ++ ",\"firstPort\":"
  ++ maybe "null" str (tPort t) ++ ",\"secondPort\":null,\"stmtNumber\":" ++ show (tStmt t) ++ "}"

-- The number after "ind": in a request.
indexOf :: String -> Int
indexOf request = read (takeWhile (`elem` "-0123456789") (dropWhile (== ' ') value))
  where value = head ([drop 6 t | t <- tails request, "\"ind\":" `isPrefixOf` t] ++ [""])

-- The trace

-- The label of a transition, as the editor prints it: A OUT.
label :: Transition -> String
label t = tAgent t ++ " " ++ map toUpper' (tType t)
  where toUpper' c = if c >= 'a' && c <= 'z' then toEnum (fromEnum c - 32) else c

dot :: [State] -> [(Int, Int, String)] -> String
dot visited steps = unlines (["digraph trace {"]
  ++ [node i s | (i, s) <- zip [0 :: Int ..] visited]
  ++ ["  s" ++ show a ++ " -> s" ++ show b ++ " [label=\"" ++ l ++ "\"];" | (a, b, l) <- steps]
  ++ ["}"])
  where node i s = "  s" ++ show i ++ " [label=\"" ++ intercalate "\\n" (map agentLabel s) ++ "\"];"
        agentLabel a = unwords ([aName a, aMode a, show (aPc a)] ++ [aCtx a | not (null (aCtx a))])

-- The simulation: the last list sent, the state chosen last with the transition taken from it,
-- and the states visited with the steps between them.
data Simulation = Simulation
  { lastStates :: [State], lastTransitions :: Maybe [Transition], current :: Maybe State
  , taken :: Maybe Transition, visited :: [State], steps :: [(Int, Int, String)] }

visit :: Simulation -> State -> (Simulation, Int)
visit sim s = case elemIndex s (visited sim) of
  Just i -> (sim, i)
  Nothing -> (sim { visited = visited sim ++ [s] }, length (visited sim))

answer :: Simulation -> String -> (Simulation, String)
answer sim request
  | "\"trace\"" `isInfixOf` request = (sim, "{\"body\":" ++ str (dot (visited sim) (steps sim)) ++ "}")
  | otherwise = case lastTransitions sim of
      Nothing -> chooseState
      Just ts -> let t = ts !! index
                     states = results (maybe [] id (current sim)) t
                 in (sim { lastStates = states, lastTransitions = Nothing, taken = Just t }, list (list agentJson) states)
  where index = indexOf request
        chooseState =
          let s = lastStates sim !! index
              (sim', i) = visit sim s
              step = case (current sim, taken sim) of
                (Just from, Just t) -> [(snd (visit sim' from), i, label t)]
                _ -> []
              ts = transitions s
          in (sim' { lastTransitions = Just ts, current = Just s, taken = Nothing, steps = steps sim' ++ step },
              list transitionJson ts)

-- Frames

receive :: Socket -> Int -> IO (Maybe B.ByteString)
receive sock n = go n []
  where go 0 acc = return (Just (B.concat (reverse acc)))
        go k acc = do
          bytes <- recv sock k
          if B.null bytes then return Nothing else go (k - B.length bytes) (bytes : acc)

send :: Socket -> String -> IO ()
send sock s = sendAll sock (B.pack [fromIntegral (n `shiftR` i .&. 255) | i <- [24, 16, 8, 0]] <> bytes)
  where bytes = TE.encodeUtf8 (T.pack s)
        n = B.length bytes

serve :: Socket -> Simulation -> IO ()
serve sock sim = do
  size <- receive sock 4
  body <- maybe (return Nothing) (receive sock . B.foldl (\a b -> a `shiftL` 8 + fromIntegral b) 0) size
  case fmap (T.unpack . TE.decodeUtf8) body of
    Nothing -> return ()
    Just request -> unless (indexOf request == -1) $ do
      let (sim', reply) = answer sim request
      send sock reply
      serve sock sim'

main :: IO ()
main = withSocketsDo $ do
  let hints = defaultHints { addrFlags = [AI_NUMERICHOST, AI_NUMERICSERV], addrSocketType = Stream }
  addr : _ <- getAddrInfo (Just hints) (Just "127.0.0.1") (Just "9090")
  server <- socket (addrFamily addr) Stream defaultProtocol
  setSocketOption server ReuseAddr 1
  bind server (addrAddress addr)
  listen server 1
  (sock, _) <- accept server
  close server
  send sock (list (list agentJson) [initial])
  serve sock (Simulation [initial] Nothing Nothing Nothing [] [])
  close sock
